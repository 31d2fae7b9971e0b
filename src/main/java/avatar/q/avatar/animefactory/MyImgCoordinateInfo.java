package avatar.q.avatar.animefactory;

/**
 * Where a layer image sits in the 600x600 design space: its left and top corner and its size.
 */
public class MyImgCoordinateInfo {
	public int x;
	public int y;
	public int w;
	public int h;

	public MyImgCoordinateInfo(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
