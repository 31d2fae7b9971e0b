/*
 * Static helpers for bitmaps, storage paths and views used across the app. A shared map from file
 * name to MyImgCoordinateInfo is replaced as a whole by setImgInfoMap and read by getImgInfo, so
 * placement lookups depend on that map being set first. The decode methods read image bounds first
 * and then decode with a sample size. The save methods write a bitmap to a file path and report
 * success as a Boolean, and the path helpers build locations under the MyData.MYFACENAME folder.
 */
package avatar.q.avatar.animefactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

@SuppressLint("NewApi")
public class MyCTools {
	/**
	 * Starts empty, so getImgInfo returns null for every name until setImgInfoMap installs a map;
	 * the given map is held by reference, not copied.
	 */
	private static ArrayMap<String, MyImgCoordinateInfo> listMap = new ArrayMap<String, MyImgCoordinateInfo>();

	public static MyImgCoordinateInfo getImgInfo(String fileName) {
		return listMap.get(fileName);
	}

	public static void setImgInfoMap(ArrayMap<String, MyImgCoordinateInfo> map) {
		listMap = map;
	}

	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight, and the second decodes pixels with a sample size of the long side divided by 100.
	 * For 1024x768 the ratio is 10, and any image whose long side is under 200 gets 0 or 1 and
	 * decodes at full size. BitmapFactory rounds sample sizes down to a power of two.
	 */
	public static Bitmap decodeBitmap(String fileName) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, option);
		// The bounds-only pass returns no bitmap, so this message prints on every call.
		if (bitmap == null) {
			System.out.println("bitmap null");
		}

		float imgWidth = option.outWidth;

		float imgHeight = option.outHeight;

		int max_length = 100;

		float longSide = imgWidth > imgHeight ? imgWidth : imgHeight;

		int ratio = (int) (longSide / max_length);

		int sampleSize = ratio > 0 ? ratio : 1;

		option.inSampleSize = sampleSize;

		option.inJustDecodeBounds = false;

		bitmap = BitmapFactory.decodeFile(fileName, option);

		return bitmap;
	}

	/**
	 * Same two-pass decode as decodeBitmap but sampled on width alone: width 1199 with max_length
	 * 600 gives (1199 + 1) / 600 = 2, and any width below max_length - 1 gives 0, which falls back
	 * to 1.
	 */
	public static Bitmap decodeFile(String fileName, int max_length) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, option);

		float imgWidth = option.outWidth;

		float imgHeight = option.outHeight;

		// sample down so that the width comes close to max_length
		int ratio = (int) ((imgWidth + 1) / max_length);

		if (ratio > 0) {
			option.inSampleSize = ratio;
		} else {
			option.inSampleSize = 1;
		}
		option.inJustDecodeBounds = false;

		bitmap = BitmapFactory.decodeFile(fileName, option);

		return bitmap;
	}

	public static Bitmap decodeStream(InputStream inputStream, int scal) {
		return BitmapFactory.decodeStream(inputStream);
	}

	/**
	 * Clears the background before recycling so the view never draws a recycled bitmap; the cast
	 * needs the background to be a BitmapDrawable or null.
	 */
	public static void recycleView(View view) {
		BitmapDrawable bd = (BitmapDrawable) view.getBackground();
		view.setBackgroundResource(0);
		if (bd != null) {
			bd.setCallback(null);
			Bitmap bm = bd.getBitmap();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		System.gc();
	}

	/**
	 * Scales to exactly w by h, so the aspect ratio changes when the two factors differ: 300x200
	 * to 150x150 uses 0.5 and 0.75. The source is recycled whenever a different bitmap comes back,
	 * so callers must keep the returned bitmap and drop the original.
	 */
	public static Bitmap ZoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		if (!bitmap.equals(newbmp) && (bitmap.hashCode() != newbmp.hashCode())) {
			bitmap.recycle();
		}
		return newbmp;
	}

	/**
	 * Returns the external storage root as a string, or null when its state is not MEDIA_MOUNTED.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir != null ? sdDir.toString() : null;
	}

	/**
	 * Prefers the app's external files directory and falls back to internal files when it is
	 * unavailable; either way the result ends in the MyData.MYFACENAME folder with a trailing
	 * slash.
	 */
	public static String getPath(Context context) {
		return (context.getExternalFilesDir(null) == null) ? context.getFilesDir().getPath() + "/" + MyData.MYFACENAME + "/"
				: context.getExternalFilesDir(null).getPath() + "/" + MyData.MYFACENAME + "/";
	}

	/**
	 * Tries the APK assets first and only on failure an assets folder under the external storage
	 * root. Returns null when both fail; the caller owns and must close the stream.
	 */
	public static InputStream getAssetInputStream(Context context, String imageName) {
		InputStream istr = null;
		try {
			istr = context.getAssets().open(imageName);
		} catch (Exception e) {
		}
		if (istr == null) {
			try {
				String sdpath = getSDPath();
				istr = new FileInputStream(sdpath + "/" + MyData.MYFACENAME + "/assets/" + imageName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return istr;
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
	 * = 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Writes JPEG at quality 100, truncating any existing file; any exception, such as a missing
	 * directory, prints its stack trace and returns false.
	 */
	public static Boolean saveImage(Bitmap bmp, String saveImage) {
		try (BufferedOutputStream buStream = new BufferedOutputStream(new FileOutputStream(saveImage, false))) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, buStream);
			buStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Draws bmp at the top left of a new transparent ARGB_8888 bitmap whose height moves halfway
	 * toward height. A 400-pixel-tall image with height 480 gives (480 - 400) / 2 + 400 = 440;
	 * with height 300 it gives 350 and the bottom is cropped. The width is unchanged.
	 */
	public static Boolean saveImagePNG(Bitmap bmp, int height, String saveImage) {
		try {

			int width = bmp.getWidth();
			int imgHeight = bmp.getHeight();

			Canvas mCanvas = new Canvas();

			int canvasWidth = width;
			int canvasHeight = imgHeight;
			if (canvasHeight != height) {
				canvasHeight = ((height - canvasHeight) / 2) + canvasHeight;
			}

			Bitmap canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(canvasBitmap);

			mCanvas.drawBitmap(bmp, new Matrix(), new Paint());

			mCanvas.save(Canvas.ALL_SAVE_FLAG);
			mCanvas.restore();

			try (BufferedOutputStream buStream = new BufferedOutputStream(new FileOutputStream(saveImage, false))) {
				canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, buStream);
				buStream.flush();
			} finally {
				// The temporary bitmap is recycled whether or not the write succeeds; bmp itself
				// is left alone.
				canvasBitmap.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Opens the system chooser for an ACTION_SEND carrying a file URI of path with type
	 * image/jpeg.
	 */
	public static void SharePhoto(String path, Activity act) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		Uri uri = Uri.fromFile(new File(path));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/jpeg");
		Intent chooser = Intent.createChooser(intent, "Share to ");
		act.startActivity(chooser);
	}

	public static void setBackground(Context context, View view, Bitmap bitmap) {
		setBackgroundDrawable(context, view, new BitmapDrawable(context.getResources(), bitmap));
	}

	/**
	 * setBackground exists only from API 16, so older devices go through setBackgroundDrawable.
	 */
	public static void setBackgroundDrawable(Context context, View view, Drawable drawable) {
		int sdkint = Build.VERSION.SDK_INT;

		if (sdkint < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
}
