/*
 * Unit checks of helpers used outside the editor screen: a DES round trip, the layer-list store,
 * screen scaling, the layered canvas view, and bitmap decoding and zooming. Each test builds its
 * own objects. The canvas test installs a coordinate map through MyCTools.setImgInfoMap, and
 * MyFCView places layers from that map.
 */
package avatar.q.avatar.animefactory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void desMatchesOpensslDesCbcAndDecryptsBack() throws Exception {
        // openssl enc -des-cbc -K 3132333435363738 -iv 0102030405060708 of "hello avatar", in Base64
        assertEquals("0yzQTfWkDZmg3aswnT9fLg==\n", DES.encryptDES("hello avatar", "12345678"));
        assertEquals("hello avatar", DES.decryptDES("0yzQTfWkDZmg3aswnT9fLg==\n", "12345678"));
    }

    @Test
    public void propertiesConfigKeepsObjectsInItsFileAndRemovesThem() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "store.xml").getPath();
        ArrayList<MyImageInfo> layers = new ArrayList<>();
        // Writes with one instance and reads with another, so the layers must round-trip through
        // the file at that path.
        layers.add(new MyImageInfo(3, "body30002f.png", new float[]{1, 0, 0, 0, 9}, 2, 3, -1, -1, 0));
        MyPropertiesConfig.getInstance(path).write("/photos/ps_1.jpg", layers);

        MyPropertiesConfig fresh = MyPropertiesConfig.getInstance(path);
        MyImageInfo back = (MyImageInfo) ((List<?>) fresh.read("/photos/ps_1.jpg")).get(0);
        assertEquals("body30002f.png", back.Filename);
        assertEquals(3, back.mgridviewposition);
        assertArrayEquals(new float[]{1, 0, 0, 0, 9}, back.color, 0f);
        // remove returns true the first time only, and the key is gone even for a freshly opened
        // instance.
        assertTrue(fresh.remove("/photos/ps_1.jpg"));
        assertFalse(MyPropertiesConfig.getInstance(path).containsKey("/photos/ps_1.jpg"));
        assertFalse(fresh.remove("/photos/ps_1.jpg"));
        // Writing a value that is not a layer list succeeds, but reading it back throws
        // InvalidClassException.
        fresh.write("/photos/ps_2.jpg", new Date(0));
        try {
            fresh.read("/photos/ps_2.jpg");
            fail("only stored layer lists are read back");
        } catch (InvalidClassException expected) {
        }
    }

    @Test
    public void adaptScreenScalesThe480x800DesignInPortrait() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdaptScreen screen = new AdaptScreen(activity);
        // Robolectric's default portrait screen is 320x470, so the 480x800 design scales by
        // 320/480 across and 470/800 down.
        assertEquals(320, screen.getW());
        assertEquals(470, screen.getH());
        RelativeLayout parent = new RelativeLayout(activity);
        View view = new View(activity);
        // The array reads as {width, height, left, top}: 240 becomes 160, 400 becomes 235, 48
        // becomes 32 and 80 becomes 47.
        screen.addView(view, new int[]{240, 400, 48, 80}, parent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(160, params.width);
        assertEquals(235, params.height);
        assertEquals(32, params.leftMargin);
        assertEquals(47, params.topMargin);
    }

    @Test
    @Config(qualifiers = "land")
    public void adaptScreenScalesWidthsByTheLongSideInLandscape() {
        AdaptScreen screen = new AdaptScreen(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(320, screen.getW());
        assertEquals(470, screen.getH());
        // In landscape, widths scale against 800, the long design side, giving 800 to 470, and
        // heights against 480, giving 480 to 320.
        assertEquals(470, screen.screenTransformW(800));
        assertEquals(320, screen.screenTransformH(480));
    }

    private static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void fcViewStacksLayersBySencePosAtTheirPlacesAndTintsThem() {
        ArrayMap<String, MyImgCoordinateInfo> map = new ArrayMap<>();
        map.put("under.png", new MyImgCoordinateInfo(0, 0, 600, 600));
        map.put("over.png", new MyImgCoordinateInfo(300, 300, 300, 300));
        MyCTools.setImgInfoMap(map);
        // A 60-pixel view over the 600 design space scales by 1/10, so "over" covers 30 to 60 on
        // both axes. (45, 45) is red, and (25, 45) is blue because x is below 30.
        MyFCView view = new MyFCView(60, 60, 60);
        // The layer at position 5 is added before the one at position 1 yet ends up on top, so
        // stacking follows the position and not the call order.
        view.addSenceNODraw(solid(300, Color.RED), "over.png", null, 5);
        view.addSenceNODraw(solid(600, Color.BLUE), "under.png", null, 1);
        view.Draw();
        assertEquals(Color.BLUE, view.getBitmap().getPixel(10, 10));
        assertEquals(Color.BLUE, view.getBitmap().getPixel(25, 45));
        assertEquals(Color.RED, view.getBitmap().getPixel(45, 45));

        // The 4x5 colour matrix zeroes red and blue, sets green to the constant 255 and keeps
        // alpha, so the red layer turns green.
        view.setColors(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0}, 5);
        assertEquals(Color.GREEN, view.getBitmap().getPixel(45, 45));
        // Deleting a layer redraws at once, with no call to Draw, showing the blue layer
        // underneath.
        view.deleteSence(5);
        assertEquals(Color.BLUE, view.getBitmap().getPixel(45, 45));
        view.deleteSence(1);
        assertEquals(Color.TRANSPARENT, view.getBitmap().getPixel(10, 10));

        final Bitmap[] shown = new Bitmap[1];
        // addSence draws and notifies the listener immediately. The bitmap it shows is 60 high,
        // even though the second argument here is 80.
        MyFCView tall = new MyFCView(60, 80, 60);
        tall.setDrawListener(new MyFCView.DrawListener() {
            @Override
            public void onDraw(Bitmap bitmap) {
                shown[0] = bitmap;
            }
        });
        tall.addSence(solid(600, Color.BLUE), "under.png", 1);
        assertEquals(60, shown[0].getHeight());
        tall.addSence(solid(300, Color.RED), "over.png", 5);
        assertEquals(Color.RED, shown[0].getPixel(45, 45));
    }

    @Test
    public void cToolsDecodeSamplesLargeImagesDownToTheWantedSize() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg").getPath();
        // A 600-pixel image decoded for a wanted size of 100 comes back between 100 and 150 wide.
        // A missing file gives null from both decoders.
        assertTrue(MyCTools.saveImage(solid(600, Color.rgb(200, 40, 40)), path));
        Bitmap sampled = MyCTools.decodeFile(path, 100);
        assertTrue(sampled.getWidth() >= 100 && sampled.getWidth() <= 150);
        Bitmap zoomed = MyCTools.ZoomBitmap(sampled, 40, 20);
        assertEquals(40, zoomed.getWidth());
        assertEquals(20, zoomed.getHeight());
        assertTrue(MyCTools.decodeBitmap(path).getWidth() <= 150);
        assertNull(MyCTools.decodeFile(path + ".missing", 100));
        assertNull(MyCTools.decodeBitmap(path + ".missing"));
    }
}
