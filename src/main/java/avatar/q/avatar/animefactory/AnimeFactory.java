/*
 * Loads a table of image coordinates from an asset before the activity's superclass onCreate runs,
 * and stores it through MyCTools.setImgInfoMap. The asset is read as UTF-8 text, passed through
 * afbf.decryptOP, with the raw text kept if that throws. It is then parsed line by line into a map
 * from name to MyImgCoordinateInfo.
 */
package avatar.q.avatar.animefactory;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AnimeFactory extends MainBaseActionActivity {
    /**
     * Reads in 4096-byte chunks until read returns -1, collecting everything in memory.
     */
    public static String InputStream2String(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while (true) {
            len = in.read(buffer, 0, 4096);
            if (len == -1)
                break;
            out.write(buffer, 0, len);
        }
        // Decoding happens once on the full byte array, so a multi-byte UTF-8 character split
        // across two chunks still decodes correctly.
        return new String(out.toByteArray(), "utf-8");
    }

    private ArrayMap<String, MyImgCoordinateInfo> getArrayMap() throws Exception {
        ArrayMap<String, MyImgCoordinateInfo> map = new ArrayMap();
        String text;
        // try-with-resources closes the asset stream even if reading throws.
        try (InputStream in = getAssets().open(MyData.MYAVATARCONFIG)) {
            text = InputStream2String(in);
        }
        try {
            text = afbf.decryptOP(this, text);
        } catch (Exception e) {
                // decryption failed: keep the raw text
            }
        // split drops trailing empty strings, so a final newline is harmless, but any other blank
        // or malformed line throws and aborts the whole map.
        String lines[] = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            text = lines[i];
            // Example: "hair30001,10,20,30,40" stores key hair30001 with x 10, y 20, width 30,
            // height 40.
            String[] message = text.split(",");
            // each line: name,x,y,width,height
            int x = Integer.parseInt(message[1]);
            int y = Integer.parseInt(message[2]);
            int width = Integer.parseInt(message[3]);
            // trim removes a trailing carriage return so files with CRLF line endings still parse.
            int height = Integer.parseInt(message[4].trim());

            MyImgCoordinateInfo info = new MyImgCoordinateInfo(x, y,
                    width, height);

            // A repeated name replaces the earlier entry, so the last line wins.
            map.put(message[0], info);

        }


        return map;
    }

    private void initGlobalVars() {
        try {
            // Any read or parse failure is only printed, and setImgInfoMap is then never called.
            MyCTools.setImgInfoMap(getArrayMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so the coordinate map is already stored when the superclass's
        // onCreate runs.
        initGlobalVars();
        super.onCreate(savedInstanceState);
    }
}
