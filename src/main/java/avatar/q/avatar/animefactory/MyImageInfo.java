/*
 * Serializable record of one layer choice: its position, file name, optional colour-matrix array
 * and the tab, grid and colour selections made with it, with a getter and setter for each.
 * MyPropertiesConfig.read accepts this class, ArrayList and float arrays when reading stored
 * values back.
 */
package avatar.q.avatar.animefactory;

import java.io.Serializable;

public class MyImageInfo implements Serializable {
	public int sencePos;
	public String Filename;

	public float[] color = null;
	public int mcurTabPosition;
	public int mgridviewposition;
	public int mColorTabPosition;
	public int mColorGridViewPosition;
	public int mIntColor;

	/**
	 * The two shorter constructors leave color null and every position and int colour at zero.
	 */
	public MyImageInfo(int sencePos, String filename) {

		this.sencePos = sencePos;
		this.Filename = filename;
	}

	public MyImageInfo(int sencePos, String filename, float[] colors) {
		this(sencePos, filename);
		this.color = colors;

	}

	/**
	 * Chains to the two-argument constructor and keeps the colour array by reference, so later
	 * changes to that array show here.
	 */
	public MyImageInfo(int sencePos, String filename, float[] colors, int mcurTabPosition, int mgridviewposition,
			int mColorTabPosition, int mColorGridViewPosition, int mIntColor) {
		this(sencePos, filename);
		this.color = colors;
		this.mcurTabPosition = mcurTabPosition;
		this.mgridviewposition = mgridviewposition;

		this.mColorTabPosition = mColorTabPosition;
		this.mColorGridViewPosition = mColorGridViewPosition;
		this.mIntColor = mIntColor;

	}

	public String getFilename() {
		return Filename;
	}

	public void setFilename(String filename) {
		this.Filename = filename;
	}

	public int getSencePos() {
		return sencePos;
	}

	public void setSencePos(int sencePos) {
		this.sencePos = sencePos;
	}

	public float[] getColor() {
		return color;
	}

	public void setColor(float[] colors) {
		this.color = colors;
	}

	public int getCurTabPosition() {

		return mcurTabPosition;
	}

	public void setCurTabPosition(int curTabPosition) {
		this.mcurTabPosition = curTabPosition;
	}

	public int getGridviewPosition() {
		return mgridviewposition;
	}

	public void setGridviewPosition(int gridviewposition) {
		this.mgridviewposition = gridviewposition;
	}

	public int getColorTabPosition() {
		return mColorTabPosition;
	}

	public void setColorTabPosition(int mColorTabPosition) {
		this.mColorTabPosition = mColorTabPosition;
	}

	public int getColorGridViewPosition() {
		return mColorGridViewPosition;
	}

	public void setColorGridViewPosition(int mColorGridViewPosition) {
		this.mColorGridViewPosition = mColorGridViewPosition;
	}

	public int getIntColor() {
		return mIntColor;
	}

	public void setIntColor(int mIntColor) {
		this.mIntColor = mIntColor;
	}

}
