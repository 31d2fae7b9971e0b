/*
 * Converts positions and sizes drawn for a 480x800 design into pixels for the current screen, and
 * adds views to a RelativeLayout at the converted places. The constructor measures the display
 * once and records the orientation. Every transform then scales by the short side over 480 or the
 * long side over 800, picking the pair by that orientation. The addView variants build
 * LayoutParams from a four-entry array (width, height, left, top) and differ only in input type,
 * scaling and whether a background resource is set.
 */
package avatar.q.avatar.animefactory;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 按 480x800 的设计尺寸把控件的坐标和大小换算到当前屏幕，
 * 并把控件按换算后的位置添加到布局中。
 */
public class AdaptScreen {
    private Context context;
    // 手机屏幕的长边（windH）与短边（windW）
    private int windH;
    private int windW;

    private DisplayMetrics dm = new DisplayMetrics();
    private Boolean isLANDSCAPE = false; // 是否为横屏
    /**
     * 通过getWindowManager获取屏幕的宽度和高度，
     * 通过getConfiguration().orientation获取当前屏幕是水平还是竖直，分别用不同表达式算出缩放比例 *
     */
    public AdaptScreen(Context context) {

        // The context is cast to Activity on the next statement to reach its WindowManager, so
        // passing any other Context throws ClassCastException.
        this.context = context;

        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // windH is always the longer side and windW the shorter, whatever the orientation: a
        // 720x1280 portrait or 1280x720 landscape display both give windH 1280 and windW 720.
        windH = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;//Height
        windW = (dm.heightPixels < dm.widthPixels) ? dm.heightPixels : dm.widthPixels;//Width


        // Orientation is read only here, so a rotation after construction needs a new instance; an
        // orientation that is neither value keeps the portrait formulas.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLANDSCAPE = true;
        } else {
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLANDSCAPE = false;
            }
        }
    }

    public int getW() {
        return windW;
    }

    public int getH() {
        return windH;
    }

    /**
     * Same result as screenTransformWDB: a float width with no truncation.
     */
    public float ZoomW(float w) {
        if (!isLANDSCAPE)
            return w * windW * 1.0f / 480;
        else
            return w * windH * 1.0f / 800;
    }

    /**
     * @param h 转换电脑上标出的横坐标和纵坐标,根据作为基准的长宽屏幕分辨率<br>
     *          单位仍然是像素
     * @return 转换后的像素的值 ，取整的int数值
     */
    public int screenTransformH(float h) {
        // Portrait maps design heights onto the long side over 800, landscape onto the short side
        // over 480; for 720x1280 portrait, h=400 gives 400*1280/800 = 640. The int cast truncates
        // toward zero.
        if (!isLANDSCAPE)
            return (int) (h * windH * 1.0f / 800);
        else
            return (int) (h * windW * 1.0f / 480);
    }

    public int screenTransformW(float w) {
        // Portrait maps design widths onto the short side over 480, landscape onto the long side
        // over 800; for 720x1280 portrait, w=101 gives 151.5, truncated to 151.
        if (!isLANDSCAPE)
            return (int) (w * windW * 1.0f / 480);
        else
            return (int) (w * windH * 1.0f / 800);
    }

    /**
     * @param ID          指定背景背景图片 <p>
     *                    注意图片的写法__R.drawable.aaa
     * @param corWithSize int类型的 数组<br/>
     *                    corWithSize[0] 控件的宽度 corWithSize[1]<br>
     *                    控件的高度 corWithSize[2] 控件左顶点的x坐标<br>
     *                    corWithSize[3] 控件左顶点的y坐标<br>
     * @param relLayout   传入的布局（父布局） *
     */
    public void addView(View view, int ID, int[] corWithSize,
                        RelativeLayout relLayout) {

        addView(view, corWithSize, relLayout);

        view.setBackgroundResource(ID);

    }

    public void addView(View view, int[] corWithSize, RelativeLayout relLayout) {
        // corWithSize needs at least four entries; width and left use the horizontal scale, height
        // and top the vertical one, so a design rectangle keeps its place on both axes.
        int v_W = screenTransformW(corWithSize[0]);
        int v_H = screenTransformH(corWithSize[1]);
        int v_L = screenTransformW(corWithSize[2]);
        int v_T = screenTransformH(corWithSize[3]);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                v_W,

                v_H);
        params.leftMargin = v_L;
        params.topMargin = v_T;

        relLayout.addView(view, params);
    }

    /**
     * 同上，是让控件改变一次大小，并给它添加view到容器
     * 和上面的方法一样，只是各个参数改成float型支持float型的位置x和y坐标
     */

    public void addView(View view, int ID, float[] corWithSize,
                        RelativeLayout relLayout) {
        addView(view, corWithSize, relLayout);
        view.setBackgroundResource(ID);

    }

    public void addView(View view, float[] corWithSize, RelativeLayout relLayout) {
        // Same as the int version, but fractional design coordinates are scaled before truncation,
        // so 100.5 at 720 wide gives 150.75, truncated to 150, rather than losing the fraction
        // first.
        int v_W = screenTransformW(corWithSize[0]);
        int v_H = screenTransformH(corWithSize[1]);
        int v_L = screenTransformW(corWithSize[2]);
        int v_T = screenTransformH(corWithSize[3]);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                v_W,
                v_H);

        params.leftMargin = v_L;
        params.topMargin = v_T;
        relLayout.addView(view, params);
    }


    /**
     * float型屏幕转换，方法同上
     */
    public float screenTransformHDB(float h) {
        // Float variants keep the fractional pixel value for callers that do their own rounding.
        if (!isLANDSCAPE)
            return h * windH * 1.0f / 800;
        else
            return h * windW * 1.0f / 480;
    }

    public float screenTransformWDB(float w) {
        if (!isLANDSCAPE)
            return w * windW * 1.0f / 480;
        else
            return w * windH * 1.0f / 800;
    }

    public void addViewDB(View view, int ID, float[] corWithSize,
                          RelativeLayout relLayout) {
        // Adds the view with the width-derived height below, then sets its background.
        addViewDB(view, corWithSize, relLayout);
        view.setBackgroundResource(ID);

    }

    /**
     * add a view for relative layout without scaling, setting its width, height, left and top margin.
     *
     * @param corWithSize 0 width 1 height 2 left 3 top
     * @param relLayout
     */
    public void addViewNoScale(View view, int[] corWithSize,
                               RelativeLayout relLayout) {
        // Values are used as raw pixels with no design-to-screen scaling.
        int v_W = corWithSize[0];
        int v_H = corWithSize[1];
        int v_L = corWithSize[2];
        int v_T = corWithSize[3];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                v_W,

                v_H);
        params.leftMargin = v_L;
        params.topMargin = v_T;

        // set view
        relLayout.addView(view, params);
    }

    public void addViewDB(View view, float[] corWithSize,
                          RelativeLayout relLayout) {
        // corWithSize[1] is never read; the height comes from the scaled width instead.
        int v_W = screenTransformW(corWithSize[0]);
        // Uses the unrounded float width, so for 720x1280 portrait, w=73 gives width 109 (from
        // 109.5) and height 109.5*800/365 = 240.
        int v_H = (int) (screenTransformWDB(corWithSize[0]) * 1.0f * 800 / 365);// height follows the width at a fixed ratio
        int v_L = screenTransformW(corWithSize[2]);
        int v_T = screenTransformH(corWithSize[3]);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                v_W, v_H);

        params.leftMargin = v_L;
        params.topMargin = v_T;
        relLayout.addView(view, params);

    }

}
