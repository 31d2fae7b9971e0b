package avatar.q.avatar.animefactory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the editor as the launch screen does and reaches its views as a user's taps do. */
abstract class EditorHarness {
    static final int HAIR = Color.rgb(63, 61, 74);
    static final int SKIN = Color.rgb(255, 240, 224);
    AnimeFactory editor;
    ActivityController<AnimeFactory> controller;

    /**
     * A device's external storage path holds no digits or signs; Robolectric's temporary one does,
     * and HistoryActivity orders photos by the digits of their whole paths.
     */
    static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "avatarsdcard");

    static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    @Before
    public void openEditor() throws Exception {
        // FileProvider keeps its roots for the life of the process, while Robolectric gives each
        // test a new data directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        delete(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        MainBaseActionActivity.mPriTabPosition = 0;
        controller = Robolectric.buildActivity(AnimeFactory.class).setup();
        editor = controller.get();
        settle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets animations and scrolls run to their end. Robolectric draws no frames, so a few are
     * drawn here: a ViewPager finishes its page change only while it is drawn.
     */
    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = editor.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            window.draw(new Canvas(frame));
            idle();
        }
    }

    GridView grid(int tab) {
        ((ViewPager) editor.findViewById(R.id.pager)).setCurrentItem(tab);
        settle();
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof GridViewFragment && ((GridViewFragment) f).curTabPosition == tab && f.getView() != null) {
                return (GridView) ((ViewGroup) f.getView()).getChildAt(0);
            }
        }
        throw new AssertionError("no grid for tab " + tab);
    }

    /** Taps a cell of a tab's grid; the broadcast that it sends waits on the main looper. */
    void press(int tab, int cell) {
        GridView gv = grid(tab);
        gv.performItemClick(gv.getChildAt(cell - gv.getFirstVisiblePosition()), cell, cell);
    }

    void tap(int tab, int cell) {
        press(tab, cell);
        idle();
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    int color(int colorId) {
        return editor.getResources().getColor(colorId);
    }

    /** The picture's pixel at a point of the 600x600 design space. */
    int pixel(int x, int y) {
        Bitmap b = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
        return b.getPixel(x * b.getWidth() / 600, y * b.getHeight() / 600);
    }

    static int pixelOf(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 6
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 6
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6;
    }

    static void assertNear(int expected, int actual) {
        assertTrue(String.format("expected #%08X, was #%08X", expected, actual), near(expected, actual));
    }
}
