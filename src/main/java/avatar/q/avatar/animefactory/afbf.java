/*
 * Loads native library bfkey on class load; decryptOP is implemented there.
 */
package avatar.q.avatar.animefactory;

import android.app.Activity;

public class afbf {
	static{
	    System.loadLibrary("bfkey");
	}
public static native String decryptOP(Activity mContext,String key);
}
