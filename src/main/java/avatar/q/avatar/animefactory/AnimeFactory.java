package avatar.q.avatar.animefactory;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AnimeFactory extends MainBaseActionActivity {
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
        return new String(out.toByteArray(), "utf-8");
    }

    private ArrayMap<String, MyImgCoordinateInfo> getArrayMap() throws Exception {
        ArrayMap<String, MyImgCoordinateInfo> map = new ArrayMap();
        String fix;
        try (InputStream in = getAssets().open(MyData.MYAVATARCONFIG)) {
            fix = InputStream2String(in);
        }
        try {
            fix = afbf.decryptOP(this, fix);
        } catch (Exception e) {
                // decryption failed: keep the raw text
            }
        String fixMsg[] = fix.split("\n");
        for (int i = 0; i < fixMsg.length; i++) {
            fix = fixMsg[i];
            String[] message = fix.split(",");
            // each line: name,frame,width,height,type
            int fm1 = Integer.parseInt(message[1]);
            int width = Integer.parseInt(message[2]);
            int hight = Integer.parseInt(message[3]);
            int type = Integer.parseInt(message[4].trim());

            MyImgCoordinateInfo info = new MyImgCoordinateInfo(fm1, width,
                    hight, type);

            map.put(message[0], info);

        }


        return map;
    }

    private void initGlobalVars() {
        try {
            long start = System.currentTimeMillis();

            MyCTools.setImgInfoMap(getArrayMap());
            long start3 = System.currentTimeMillis();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        initGlobalVars();
        super.onCreate(savedInstanceState);
    }
}
