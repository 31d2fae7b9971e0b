/*
 * Drives the editor with the harness's taps and checks the outcome in three places: pixels of the
 * composed picture sampled at design-space points, the static selection arrays on
 * MainBaseActionActivity, and the broadcasts and log lines that Robolectric records. Each test
 * begins from the default avatar that the harness setup opens, and many samples reuse the point
 * (145, 235), which lies inside the default hair.
 */
package avatar.q.avatar.animefactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ValueBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends EditorHarness {
    /**
     * SELECTED is the background colour of a chosen grid cell. TAB_DOWN is the top-left pixel
     * colour of a tab's DOWN icon.
     */
    static final int SELECTED = Color.rgb(255, 140, 0);
    static final int TAB_DOWN = Color.rgb(51, 181, 230);

    @Test
    public void opensWithTheDefaultAvatarComposedThroughAssetsBack() {
        // Checks the coordinate lookup of one hair layer, then samples the default avatar where
        // its hair, skin and two other colours are drawn.
        MyImgCoordinateInfo hair = MyCTools.getImgInfo("hair30000b.png");
        assertEquals(135, hair.x);
        assertEquals(85, hair.y);
        assertEquals(330, hair.w);
        assertEquals(300, hair.h);
        assertNear(HAIR, pixel(145, 235));
        assertNear(SKIN, pixel(230, 300));
        assertNear(Color.rgb(216, 43, 43), pixel(300, 60));
        assertNear(Color.rgb(247, 192, 192), pixel(20, 20));
        // The pager has one page for each of the 18 tabs.
        assertEquals(18, ((ViewPager) editor.findViewById(R.id.pager)).getAdapter().getCount());
    }

    private ViewGroup tabStrip() {
        return (ViewGroup) ((PagerSlidingTabStrip) editor.findViewById(R.id.tabs)).getChildAt(0);
    }

    /**
     * The top-left pixel of a tab's current icon is enough to tell the DOWN icon from the plain
     * one.
     */
    private int tabIcon(int tab) {
        return pixelOf(((ImageButton) tabStrip().getChildAt(tab)).getDrawable());
    }

    @Test
    public void tabsFollowTapsAndSwipesAndReportPageChanges() {
        PagerSlidingTabStrip tabs = editor.findViewById(R.id.tabs);
        ViewPager pager = editor.findViewById(R.id.pager);
        assertEquals(18, tabStrip().getChildCount());
        assertEquals(TAB_DOWN, tabIcon(0));
        assertFalse(TAB_DOWN == tabIcon(1));
        Bitmap strip = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
        tabs.draw(new Canvas(strip));
        // Samples the bottom row under the middle of tab 0, which is where the indicator bar is
        // drawn.
        assertEquals(0xFF33B5E6, strip.getPixel(tabStrip().getChildAt(0).getWidth() / 2, strip.getHeight() - 1));

        final List<Integer> selected = new ArrayList<>();
        // The listener is attached only after the first page is showing, so it records just the
        // changes made below.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        tabStrip().getChildAt(4).performClick();
        settle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(TAB_DOWN, tabIcon(4));
        assertFalse(TAB_DOWN == tabIcon(0));

        // Synthesises a leftward drag: down at three quarters of the width, four moves of 40 px
        // each, then up 160 px to the left after 50 ms. That is fast enough to turn exactly one
        // page, from 4 to 5.
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() * 0.75f, y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - 160, y, 0));
        settle();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(TAB_DOWN, tabIcon(5));
        assertFalse(TAB_DOWN == tabIcon(4));
        // The tab tap and the swipe each reached the delegate once, in order.
        assertEquals(List.of(4, 5), selected);
    }

    @Test
    public void pickingAPartReplacesItsLayersAndTheNoneCellRemovesIt() {
        // The point (130, 235) is outside the default hair but inside hair30005's outline.
        assertFalse(near(HAIR, pixel(130, 235)));
        tap(0, 6);
        // Cell 6 of grid 0 selects hair30005, and its value is stored in the static array for tab
        // 0.
        assertEquals("hair30005", MainBaseActionActivity.TABSelectedPisitionValue[0]);
        assertNear(HAIR, pixel(130, 235));
        GridView hairGrid = grid(0);
        assertEquals(SELECTED, pixelOf(hairGrid.getAdapter().getView(6, null, hairGrid).getBackground()));
        assertFalse(SELECTED == pixelOf(hairGrid.getAdapter().getView(1, null, hairGrid).getBackground()));

        // Cell 0 removes the hair layer entirely, so neither sample point is hair-coloured any
        // more.
        tap(0, 0);
        assertFalse(near(HAIR, pixel(160, 235)));
        assertFalse(near(HAIR, pixel(300, 150)));

        ImageView picture = editor.findViewById(R.id.image);
        assertEquals(1f, picture.getScaleX(), 0f);
        // Uses press without idling, so the looper can be stepped one task at a time to catch the
        // picture while it is scaled below 1. After settle the scale is back at exactly 1.
        press(5, 3);
        boolean zoomed = false;
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        while (!mainLooper.isIdle()) {
            mainLooper.runOneTask();
            zoomed |= picture.getScaleX() < 1f;
        }
        assertTrue("zoom animation played", zoomed);
        settle();
        assertEquals(1f, picture.getScaleX(), 0f);
    }

    @Test
    public void paletteCellsTintTheirLayersAndCellZeroClearsTheTint() {
        // Tab 1's palette tints both hair samples, and its cell 0 brings back the drawn colour.
        // Tabs 3, 7 and 16 tint their own layers the same way.
        tap(1, 3);
        assertNear(color(R.color.hair_color_03), pixel(145, 235));
        assertNear(color(R.color.hair_color_03), pixel(300, 150));
        tap(1, 0);
        assertNear(HAIR, pixel(145, 235));
        tap(3, 2);
        assertNear(color(R.color.skin_color_02), pixel(230, 300));
        assertNear(color(R.color.skin_color_02), pixel(300, 420));
        tap(7, 5);
        assertNear(color(R.color.eye_color_05), pixel(300, 262));
        tap(16, 4);
        assertNear(color(R.color.hair_color_04), pixel(500, 80));
    }

    @Test
    public void menuTogglesThePopUpAndShowsHistoryOnlyWithSavedPhotos() throws Exception {
        View popup = editor.findViewById(R.id.popwinLayoutId);
        View overlay = editor.findViewById(R.id.fullwinLayoutId);
        click(R.id.menuBtnId1);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.historyBtnId1).getVisibility());
        click(R.id.menuBtnId1);
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());

        assertTrue(new java.io.File(MyCTools.getPath(editor), "ps_1.jpg").createNewFile());
        click(R.id.menuBtnId1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.historyBtnId1).getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void resetRestoresTheDefaultAvatarAndEveryTabsSelection() {
        int[] defaults = MainBaseActionActivity.TABSelectedPisition.clone();
        tap(0, 6);
        tap(1, 3);
        click(R.id.menuBtnId1);
        click(R.id.resetBtnId);
        assertArrayEquals(defaults, MainBaseActionActivity.TABSelectedPisition);
        assertEquals("hair30000", MainBaseActionActivity.TABSelectedPisitionValue[0]);
        assertNear(HAIR, pixel(145, 235));
        assertFalse(near(HAIR, pixel(130, 235)));
        GridView hairGrid = grid(0);
        assertEquals(SELECTED, pixelOf(hairGrid.getAdapter().getView(1, null, hairGrid).getBackground()));
        assertEquals(View.GONE, editor.findViewById(R.id.popwinLayoutId).getVisibility());
    }

    @Test
    public void customColourCellOpensTheWheelAtTheTabsColourAndTintsWhileDragging() {
        tap(1, 3);
        int start = color(R.color.hair_color_03);
        // Cell 26 of the palette opens the colour wheel dialog, which starts at the tint the tab
        // already holds.
        tap(1, 26);
        HoloColorDialogFragment dialog = (HoloColorDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("HoloColorDialogFragment");
        ColorPicker picker = dialog.getView().findViewById(R.id.pickerd);
        assertNear(start, picker.getColor());
        final ColorPicker.OnColorChangedListener live = picker.getOnColorChangedListener();
        final List<Intent> sent = shadowOf(editor.getApplication()).getBroadcastIntents();
        final List<Integer> sentAtChange = new ArrayList<>();
        // Wraps the dialog's own listener to record which change numbers produced a broadcast.
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            int changes;

            @Override
            public void onColorChanged(int color) {
                int before = sent.size();
                live.onColorChanged(color);
                changes++;
                if (sent.size() > before) {
                    sentAtChange.add(changes);
                }
            }
        });
        // Sets twelve hues 30 degrees apart. A broadcast is expected on every sixth change, so two
        // broadcasts give sentAtChange [6, 12] and a difference of 6.
        for (int i = 0; i < 12; i++) {
            picker.setColor(Color.HSVToColor(new float[]{i * 30f, 1f, 1f}));
        }
        idle();
        assertTrue(sentAtChange.size() >= 2);
        for (int i = 1; i < sentAtChange.size(); i++) {
            assertEquals(6, sentAtChange.get(i) - sentAtChange.get(i - 1));
        }
        int lastSent = sent.get(sent.size() - 1).getIntExtra("HOLO_PICKER_EXTRA_COLOR_VALUE", 0);
        // The picture shows the last broadcast colour while the dialog is still open.
        assertNear(lastSent, pixel(145, 235));
        dialog.getView().findViewById(R.id.CANCELBTN).performClick();
        idle();
        // Cancel puts back the colour the tab had before the dialog opened and removes the dialog.
        assertNear(start, pixel(145, 235));
        assertEquals(null, editor.getSupportFragmentManager().findFragmentByTag("HoloColorDialogFragment"));

        tap(1, 26);
        dialog = (HoloColorDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("HoloColorDialogFragment");
        picker = dialog.getView().findViewById(R.id.pickerd);
        ValueBar value = dialog.getView().findViewById(R.id.valuebard);
        float darker = 1f;
        int broadcasts;
        // Lowers the value by 0.2 on each pass and stops after the first step that sends nothing.
        // The picker may then hold a colour that was never broadcast, and OK must still apply it.
        do {
            broadcasts = sent.size();
            value.setValue(darker -= 0.2f);
        } while (sent.size() > broadcasts);
        dialog.getView().findViewById(R.id.OKBTN).performClick();
        idle();
        assertNear(picker.getColor(), pixel(145, 235));
        assertEquals(null, editor.getSupportFragmentManager().findFragmentByTag("HoloColorDialogFragment"));

        tap(1, 3);
        tap(1, 26);
        // Recreating the activity while the dialog is open restores the dialog, still starting at
        // the tab's colour, and Cancel still restores that colour.
        controller.recreate();
        editor = controller.get();
        settle();
        dialog = (HoloColorDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("HoloColorDialogFragment");
        assertNear(start, ((ColorPicker) dialog.getView().findViewById(R.id.pickerd)).getColor());
        dialog.getView().findViewById(R.id.CANCELBTN).performClick();
        idle();
        assertNear(start, pixel(145, 235));
    }

    private static int adRequests() {
        // Each log line under this tag counts as one ad request.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void actionsRunAtOnceWithoutALoadedAdAndAskForTheNextAd() {
        int requests = adRequests();
        // With no ad loaded, share starts its chooser at once and logs one new request that
        // carries the content-rating parameter.
        click(R.id.noteBtnId2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());
        assertEquals(requests + 1, adRequests());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(requests).msg.contains("max_ad_content_rating=T"));
        tap(5, 2);
        // Picking a part also runs at once, and it asks for one more ad.
        assertEquals("ear30001", MainBaseActionActivity.TABSelectedPisitionValue[5]);
        assertEquals(requests + 2, adRequests());
    }
}
