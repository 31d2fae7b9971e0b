/*
 * Exercises saving, sharing, setting the wallpaper and the history screen end to end. Saving
 * writes a ps_<digits>.jpg under MyCTools.getPath, stores the photo's layer list in
 * MyPropertiesConfig keyed by the photo path, and broadcasts a media scan. save() polls for that
 * broadcast because the work runs on its own thread. The history screen lists the saved photos,
 * newest first, and returns the chosen path to the editor, which rebuilds the avatar from the
 * stored layers.
 */
package avatar.q.avatar.animefactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutputTest extends EditorHarness {

    private String configPath() {
        return editor.getExternalFilesDir(null) + "/MyPropertiesConfig_c.xml";
    }

    private int mediaScans() {
        int scans = 0;
        // Counts the media-scan broadcasts sent so far. save() waits for this number to grow.
        for (Intent sent : shadowOf(editor.getApplication()).getBroadcastIntents()) {
            scans += Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) ? 1 : 0;
        }
        return scans;
    }

    /** Presses save and waits until save()'s own thread has sent its media scan, its last step. */
    private File save() throws Exception {
        File dir = new File(MyCTools.getPath(editor));
        // Takes a snapshot of the folder's names so the one new file can be found afterwards.
        List<String> before = Arrays.asList(dir.list());
        int scans = mediaScans();
        click(R.id.downloadBtnId3);
        // Polls for at most 500 × 20 ms = 10 s. The extra sleep and idle then let the saving
        // thread's posts to the main looper, such as the completion dialog, run.
        for (int i = 0; i < 500 && mediaScans() == scans; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        idle();
        for (String name : dir.list()) {
            if (!before.contains(name)) {
                return new File(dir, name);
            }
        }
        throw new AssertionError("no photo saved");
    }

    @Test
    public void saveWritesThePictureItsLayerListAndAMediaStoreEntry() throws Exception {
        File photo = save();
        assertTrue(photo.getName(), photo.getName().matches("ps_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(((ImageView) editor.findViewById(R.id.image)).getWidth(), saved.getWidth());
        assertNear(HAIR, saved.getPixel(145 * saved.getWidth() / 600, 235 * saved.getHeight() / 600));
        // The default avatar is stored as 20 layers.
        assertEquals(20, layerNames(photo).size());
        assertEquals(1, shadowOf(editor.getContentResolver()).getInsertStatements().size());
        assertEquals("Saving completed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        click(R.id.noteBtnId2);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("avatar.q.avatar.animefactory.fileprovider", uri.getAuthority());
        // The shared file is a 320-pixel picture, so design point 145 maps to 145 * 320 / 600 =
        // 77. The provider serves that file byte for byte.
        File file = new File(editor.getFilesDir(), "images/game2016face.jpg");
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        assertNear(HAIR, BitmapFactory.decodeFile(file.getPath()).getPixel(145 * 320 / 600, 235 * 320 / 600));
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks, so no
     * WallpaperManager can load under it; this one keeps a copy of the wallpaper as a device does.
     */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaper {
        static Bitmap current;

        @Implementation
        protected Drawable getDrawable() {
            // Returns a drawable over the stored copy, or null while no wallpaper has been set.
            return current == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), current);
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            // The copy keeps the stored wallpaper the same even if the caller later changes or
            // recycles its bitmap.
            current = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    @Test
    @Config(shadows = DeviceWallpaper.class)
    public void wallpaperButtonSetsThePictureAsWallpaperAtTheWallpapersSize() throws Exception {
        // Seeds a 480x800 wallpaper, because the size of the current wallpaper sets the size of
        // the new one.
        DeviceWallpaper.current = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        WallpaperManager wallpapers = WallpaperManager.getInstance(editor);
        click(R.id.menuBtnId1);
        click(R.id.settingBtnId);
        assertEquals("Setting Wallpaper Succeeded", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = ((BitmapDrawable) wallpapers.getDrawable()).getBitmap();
        assertEquals(480, wallpaper.getWidth());
        assertEquals(800, wallpaper.getHeight());
        // The picture is scaled to 800 high and centre-cropped to 480 wide, which cuts 160 px on
        // the left. x = 145 * 800 / 600 - 160 = 193 - 160 = 33, and y = 313.
        assertNear(HAIR, wallpaper.getPixel(-160 + 145 * 800 / 600, 235 * 800 / 600));
    }

    private static GridView photos(Activity history) {
        return (GridView) ((ViewGroup) history.findViewById(R.id.LinearLayout01)).getChildAt(0);
    }

    private List<String> layerNames(File photo) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object layer : (List<?>) MyPropertiesConfig.getInstance(configPath()).read(photo.getPath())) {
            names.add(((MyImageInfo) layer).Filename);
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void historyReopensASavedAvatarWithItsPartsColoursAndSelections() throws Exception {
        // The first save has hair 6, hair colour 3 and cell 0 of tab 13. Only the hair changes
        // before the second save, and then reset clears the editor.
        tap(0, 6);
        tap(1, 3);
        tap(13, 0);
        File first = save();
        tap(0, 8);
        File second = save();
        click(R.id.menuBtnId1);
        click(R.id.resetBtnId);
        click(R.id.menuBtnId1);
        click(R.id.historyBtnId1);
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        GridView grid = photos(history);
        assertEquals(2, grid.getCount());
        // The newer photo is listed first.
        assertEquals(second.getPath(), grid.getItemAtPosition(0));
        assertEquals(first.getPath(), grid.getItemAtPosition(1));

        // Picking a photo finishes history with result code 1 and the path under "Key".
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertTrue(history.isFinishing());
        assertEquals(1, shadowOf(history).getResultCode());
        Intent result = shadowOf(history).getResultIntent();
        assertEquals(first.getPath(), result.getStringExtra("Key"));
        // The result is handed back to the editor by hand, as the system would do.
        shadowOf(editor).receiveResult(open, 1, result);
        idle();
        assertEquals("hair30005", MainBaseActionActivity.TABSelectedPisitionValue[0]);
        assertEquals(6, MainBaseActionActivity.TABSelectedPisition[0]);
        assertEquals(3, MainBaseActionActivity.TABSelectedPisition[1]);
        assertNear(color(R.color.hair_color_03), pixel(130, 235));
        assertEquals(0, MainBaseActionActivity.TABSelectedPisition[13]);
        // Saving again after the reload stores the same layer names, so the reload brought back
        // every layer.
        assertEquals(layerNames(first), layerNames(save()));
    }

    private static void longTapAndConfirm(GridView grid, int position) {
        // Calls the long-press listener directly. The confirm message numbers photos from 1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete photo" + (position + 1) + " from the list", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void historyDeletesPhotosWithTheirEntriesAndBackReturnsNothing() throws Exception {
        File first = save();
        File second = save();
        ActivityController<HistoryActivity> back = Robolectric.buildActivity(HistoryActivity.class).setup();
        // Back finishes with RESULT_CANCELED and no result intent.
        back.get().onBackPressed();
        assertTrue(back.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back.get()).getResultCode());
        assertNull(shadowOf(back.get()).getResultIntent());
        back.pause().stop().destroy();

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Position 0 is the newest photo, the second save, so it is both the file and the store
        // entry that go.
        longTapAndConfirm(photos(history), 0);
        assertFalse(second.exists());
        MyPropertiesConfig store = MyPropertiesConfig.getInstance(configPath());
        assertFalse(store.containsKey(second.getPath()));
        assertTrue(store.containsKey(first.getPath()));
        assertEquals(1, photos(history).getCount());
        assertFalse(history.isFinishing());

        longTapAndConfirm(photos(history), 0);
        assertFalse(first.exists());
        assertFalse(MyPropertiesConfig.getInstance(configPath()).containsKey(first.getPath()));
        // Deleting the last photo also finishes the history screen.
        assertTrue(history.isFinishing());

        File dir = new File(MyCTools.getPath(editor));
        // With the photo folder gone the list is empty.
        delete(dir);
        assertEquals(0, photos(Robolectric.buildActivity(HistoryActivity.class).setup().get()).getCount());
        dir.mkdir();
        // An empty ps_1.jpg is still listed, and its cell shows a drawable whose bitmap is null.
        new File(dir, "ps_1.jpg").createNewFile();
        GridView unreadable = photos(Robolectric.buildActivity(HistoryActivity.class).setup().get());
        assertNull(((BitmapDrawable) ((ImageView) unreadable.getAdapter().getView(0, null, unreadable)).getDrawable()).getBitmap());
    }
}
