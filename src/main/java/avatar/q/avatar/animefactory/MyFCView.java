/*
 * Composites image layers, each keyed by a position, onto one ARGB_8888 bitmap and hands the
 * result to an optional DrawListener. Callers add, replace, recolour or remove layers, and every
 * mutator except addSenceNODraw redraws at once. On its first draw a layer's bitmap is scaled from
 * a 600x600 design space to the canvas size, and its offset comes from the coordinate info
 * MyCTools holds for its file name, so that map must hold every layer's name before drawing. The
 * sizes are static, so a new instance changes them for all instances.
 */
package avatar.q.avatar.animefactory;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;

@SuppressLint("WrongCall")
public class MyFCView {

	/**
	 * Static, so each constructor call overwrites these for every instance; onDraw uses them to
	 * recreate a recycled target and to decide on cropping.
	 */
	private static int wantW = 480;
	private static int wantH = 480;
	private static int maxH = 480;
	private final static int imageOriginW = 600;
	private final static int imageOriginH = 600;
	/**
	 * Only positions 0 to 19 are drawn, lowest first, so higher positions paint over lower ones; a
	 * layer at any other position is kept but never drawn.
	 */
	private final int SenceMax = 20;

	private Bitmap mBitmap;
	private DrawListener drawListener;
	private Canvas canvas;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Holds at most one entry per position, since both add methods replace a matching entry
	 * instead of appending.
	 */
	private ArrayList<ViewDate> list = new ArrayList<ViewDate>();

	private Matrix matrix = new Matrix();

	public MyFCView(int w, int h, int mH) {
		wantW = w;
		wantH = h;
		maxH = mH;
		mBitmap = Bitmap.createBitmap(wantW, wantH, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(mBitmap);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Boolean containsSence(int i) {
		Boolean repeated = false;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == i) {
				repeated = true;
				break;
			}
		}

		return repeated;
	}

	/**
	 * Replaces the layer at position i in place, recycling its old bitmap and dropping its colours
	 * and placement so the next draw rescales the new one, or appends a new layer, then redraws.
	 * The passed bitmap may later be recycled by scaling, replacement or removal.
	 */
	public void addSence(Bitmap mbitmap, String Filename, int i) {
		Boolean repeated = false;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == i) {
				list.get(j).imgInf = null;
				list.get(j).colors = null;
				list.get(j).bitmap.recycle();
				list.get(j).bitmap = mbitmap;
				list.get(j).fileName = Filename;
				list.get(j).isScaled = false;
				repeated = true;

			}
		}

		if (!repeated) {
			ViewDate mView = new ViewDate();
			mView.sencePos = i;
			mView.bitmap = mbitmap;
			mView.fileName = Filename;
			list.add(mView);
		}

		onDraw();
	}

	/**
	 * Each array goes to ColorMatrix.set, which reads it as a 4x5 matrix of 20 values; null
	 * removes the filter, and a position with no layer is ignored.
	 */
	public void setColors(float[] colors, int i) {

		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == i) {
				list.get(j).colors = colors;
			}
		}
		onDraw();
	}

	/**
	 * Removes only the first layer at position i, recycling its bitmap; an absent position still
	 * causes a redraw.
	 */
	public void deleteSence(int i) {

		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == i) {
				list.get(j).imgInf = null;
				list.get(j).colors = null;
				if (list.get(j).bitmap != null && !list.get(j).bitmap.isRecycled()) {
					list.get(j).bitmap.recycle();
					list.get(j).bitmap = null;
				}
				list.remove(j);
				break;
			}
		}

		onDraw();
	}

	/**
	 * Same replacement as addSence but also sets colours and skips drawing, so several layers can
	 * be loaded before one call to Draw.
	 */
	public void addSenceNODraw(Bitmap mbitmap, String Filename, float[] colors, int i) {
		Boolean repeated = false;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).sencePos == i) {
				list.get(j).colors = null;
				list.get(j).imgInf = null;
				if (list.get(j).bitmap != null && !list.get(j).bitmap.isRecycled()) {
					list.get(j).bitmap.recycle();
					list.get(j).bitmap = null;
				}

				list.get(j).fileName = Filename;
				list.get(j).bitmap = mbitmap;
				list.get(j).isScaled = false;
				list.get(j).colors = colors;
				repeated = true;
			}
		}

		if (!repeated) {
			ViewDate mView = new ViewDate();
			mView.sencePos = i;
			mView.bitmap = mbitmap;
			mView.fileName = Filename;
			mView.colors = colors;
			list.add(mView);
		}

	}

	public void Draw() {
		onDraw();
	}

	/**
	 * Recycles every layer bitmap and empties the list, so the redraw leaves a fully transparent
	 * target.
	 */
	public void clear() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).imgInf = null;
			list.get(i).colors = null;

			if (list.get(i).bitmap != null && !list.get(i).bitmap.isRecycled()) {
				list.get(i).bitmap.recycle();
				list.get(i).bitmap = null;
			}
		}
		list.clear();
		onDraw();
	}

	public void setDrawListener(DrawListener mDrawListener) {
		drawListener = mDrawListener;
	}

	private void setColorMatrixColors(ColorMatrix colorMatrix1, float[] colors) {
		colorMatrix1.set(colors);
	}

	/**
	 * Scales by canvas size over 600 on each axis and applies the same factors to a copy of the
	 * layer's coordinate info, marking the layer scaled so this happens once. A 480x480 canvas
	 * gives 0.8, turning an offset of 100,50 into 80,40. getImgInfo must return an entry for the
	 * file name or this throws.
	 */
	private static Bitmap ZoomBitmap(Bitmap bitmap, int w, int h, ViewDate v) {

		v.isScaled = true;
		float scaleWidth = 0;
		float scaleHeight = 0;

		scaleWidth = w * 1.0f / imageOriginW;

		scaleHeight = h * 1.0f / imageOriginH;

		MyImgCoordinateInfo info = MyCTools.getImgInfo(v.fileName);
		v.imgInf = new MyImgCoordinateInfo(info.x, info.y, info.w, info.h);

		scaleCoordinate(v.imgInf, scaleWidth, scaleHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		if (!bitmap.equals(newbmp) && (bitmap.hashCode() != newbmp.hashCode())) {
			bitmap.recycle();
		}
		return newbmp;
	}

	/**
	 * Each scaled value is truncated toward zero: 125 at 0.8 becomes 100 and 7 at 0.5 becomes 3.
	 */
	public static void scaleCoordinate(MyImgCoordinateInfo imgInf, float scaleWidth, float scaleHeight) {
		imgInf.x = (int) (imgInf.x * scaleWidth);

		imgInf.y = (int) (imgInf.y * scaleHeight);

		imgInf.w = (int) (imgInf.w * scaleWidth);

		imgInf.h = (int) (imgInf.h * scaleHeight);
	}

	private void cleanBitmap(Bitmap input) {
		if (input == null)
			return;
		int rgb = Color.TRANSPARENT;
		int width = input.getWidth();
		int height = input.getHeight();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				input.setPixel(i, j, rgb);
			}
		}
	}

	/**
	 * Recreates the target if it was recycled, clears it, then draws layers in position order,
	 * setting or clearing each layer's colour filter on the shared paint before drawing it.
	 */
	private void onDraw() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			mBitmap = Bitmap.createBitmap(wantW, wantH, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(mBitmap);
		}

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		ColorMatrix colorMatrix = new ColorMatrix();

		for (int b = 0; b < SenceMax; b++) {
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).sencePos == b) {
					if (list.get(j).colors != null) {
						setColorMatrixColors(colorMatrix, list.get(j).colors);
						mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
					} else {
						mPaint.setColorFilter(null);
					}
					if (!list.get(j).isScaled) {
						list.get(j).bitmap = ZoomBitmap(list.get(j).bitmap, canvas.getWidth(), canvas.getHeight(), list.get(j));
					}

					canvas.drawBitmap(list.get(j).bitmap, list.get(j).imgInf.x, list.get(j).imgInf.y, mPaint);

				}
			}
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		if (drawListener != null) {

			// The canvas keeps drawing into mBitmap; the listener gets its top maxH rows.
			Bitmap shown = mBitmap;
			if (wantH > maxH) {
				// The matrix field is never changed from identity, so this only copies the top
				// maxH rows into a new bitmap.
				Bitmap newbmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), maxH, matrix, true);
				shown = newbmp;
			}

			drawListener.onDraw(shown);
		}
	}

	public interface DrawListener {
		void onDraw(Bitmap bitmap);
	}

	private class ViewDate {
		Boolean isScaled = false;
		int sencePos;
		String fileName;
		Bitmap bitmap;
		float[] colors;
		MyImgCoordinateInfo imgInf;

	}

}
