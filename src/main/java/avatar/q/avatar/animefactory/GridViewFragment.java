/*
 * Shows one tab's choices as a three-column grid and reports taps. newInstance stores the tab
 * index in the arguments, and onCreate reads it together with the tab's saved selection from the
 * static arrays on MainBaseActionActivity. The inner adapter reads curTabPosition from the
 * fragment to pick this tab's entry in its parallel arrays, and builds either numbered image names
 * or colour names with reset and picker cells. A tap moves the highlight, then opens a colour
 * picker dialog for the picker cell or broadcasts the tab, cell position and cell name.
 */
package avatar.q.avatar.animefactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class GridViewFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    // 最后一格：打开自定义颜色选择
    private static final String CALL_DEFINE_COLOR_PICK = "CALL_DEFINE_COLOR_PICK";
    // 第一格：重置颜色
    private static final String RESET_COLOR = "color0";
    /**
     * Shared with the adapter, which draws the highlight on the cell at this position.
     */
    public int curGridViewSelectedPosition;
    public int curTabPosition;
    public GridViewAdapterF gridViewAdapter;
    protected int backgroundColor = 0xffe5e5e5;

    /**
     * The tab index goes into the arguments Bundle, so it is available again when the fragment is
     * recreated.
     */
    public static GridViewFragment newInstance(int position) {
        GridViewFragment f = new GridViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    private void showHoloColorDialogFragment(int position) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // 0 is passed when this tab has no valid stored colour; the bounds check keeps an
        // out-of-range tab from indexing the static arrays.
        int selColor = 0;
        if (curTabPosition >= 0
                && curTabPosition < MainBaseActionActivity.TABSelectedColorValid.length
                && MainBaseActionActivity.TABSelectedColorValid[curTabPosition]) {
            selColor = MainBaseActionActivity.TABSelectedColor[curTabPosition];
        }

        HoloColorDialogFragment colorPickerFrag = new HoloColorDialogFragment(
                selColor, curTabPosition, position);
        // Not cancelable, so back or an outside touch does not dismiss the dialog.
        colorPickerFrag.setCancelable(false);
        colorPickerFrag.show(fm, "HoloColorDialogFragment");
    }

    private void sendBroadcastSelectedCell(int curTabPosition,
                                           int curGridViewSelectedPosition, String cellName) {
        // Receivers get the tab, the tapped position and the cell's name as extras under the
        // MyData keys.
        Intent mIntent = new Intent(
                MyData.TAB_IMG_CLICKED_ACTION_NAME);
        mIntent.putExtra(
                MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION,
                curTabPosition);
        mIntent.putExtra(
                MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION,
                curGridViewSelectedPosition);
        mIntent.putExtra(
                MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME,
                cellName);
        // 发送消息
        getActivity().sendBroadcast(mIntent);
    }

    /**
     * Runs before onCreateView, so curTabPosition is set before the adapter, which reads it on
     * every lookup, is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取出创建时传入的Tab位置
        curTabPosition = getArguments().getInt(ARG_POSITION);
        // 给curSelectedPosition赋了值，根据是哪个Tab被点了
        curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPisition[curTabPosition];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read again here so a view rebuilt for an existing fragment shows the selection currently
        // stored for this tab.
        curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPisition[curTabPosition];

        int w_way = FrameLayout.LayoutParams.MATCH_PARENT;
        int h_way = FrameLayout.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                w_way, h_way);
        // 整体grid
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackgroundColor(backgroundColor);
        // 1dp in pixels (2 at density 2.0), used as margins and spacing so the background colour
        // shows as thin lines between cells.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());
        GridView gv = new GridView(getActivity());
        layoutParams.setMargins(px, px, px, px);
        gv.setLayoutParams(layoutParams);
        gv.setBackgroundColor(backgroundColor);
        gv.setNumColumns(3);
        gv.setHorizontalSpacing(px);
        gv.setVerticalSpacing(px);
        // The adapter constructor builds the cell names at once from curTabPosition.
        gridViewAdapter = new GridViewAdapterF(
                getActivity().getApplicationContext());
        gv.setAdapter(gridViewAdapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 界面改变
                curGridViewSelectedPosition = position;
                gridViewAdapter.notifyDataSetChanged();

                // The picker cell opens the colour dialog instead of broadcasting; the reset cell
                // and every other cell are broadcast the same way.
                if (gridViewAdapter.getNameByPosition(position) == GridViewFragment.CALL_DEFINE_COLOR_PICK) {
                    showHoloColorDialogFragment(position);
                } else if (gridViewAdapter.getNameByPosition(position) == RESET_COLOR) {
                    sendBroadcastSelectedCell(curTabPosition, position,
                            gridViewAdapter.getNameByPosition(position));
                } else {
                    sendBroadcastSelectedCell(curTabPosition, position,
                            gridViewAdapter.getNameByPosition(position));
                }
            }
        });

        // set listeners here
        gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        frameLayout.addView(gv);

        return frameLayout;
    }

    public int getResId(String variableName, String type) {
        Context baseContext = getActivity().getApplicationContext();
        String pn = baseContext.getApplicationInfo().packageName;
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return baseContext.getResources().getIdentifier(variableName, type, pn);
    }

    // 用placeHolder在左侧补齐到mBit位
    public String getPreFormatStringFromInt(int mNumber, int mBit, String placeHolder) {
        // Example: (7, 4, "0") gives "0007"; a number already mBit long or longer, such as 12345,
        // comes back unchanged.
        String mString = mNumber + "";
        int mLeftBit = mBit - mString.length();
        while (mLeftBit > 0) {
            mString = placeHolder + mString;
            --mLeftBit;
        }
        return mString;
    }


    /**
     * Every per-tab array below has 18 entries, so curTabPosition must be 0 to 17. A tab either
     * lists numbered images (mTabHaveImageBtn) or colour swatches (mTabHaveColorBtn); each tab's
     * image settings come from mPreName, mWidthNum, mFlagChar and mNameCount.
     */
    class GridViewAdapterF extends BaseAdapter {
        private Context context;
        private String[] mName;

        // 以下数组均按Tab位置索引
        private Boolean mTabHaveColorBtn[] = {false, true, false, true, false, false,
                false, true, false, false, false, false, false, false, false, false, true, false};

        private String mPreColorName[] = {"", "hair_color_", "", "skin_color_",
                "", "", "", "eye_color_", "", "", "", "", "", "", "", "",
                "hair_color_", ""};
        /**
         * Number of colour swatches per tab; -1 marks tabs without a colour list, and the grid
         * gets two extra cells for reset and picker.
         */
        private int mColorNum[] = {-1, 25, -1, 38, -1,
                -1, -1, 46, -1, -1, -1,
                -1, -1, -1, -1, -1, 25,
                -1};

        private Boolean mTabHaveImageBtn[] = {true, false, true, false, true,
                true, true, false, true, true, true, true, true, true, true, true, false, true};
        // 第一格放的“删除”图片名，空串表示没有删除格
        private String mDeleteName[] = {"hair0", "", "hair0", "", "hair0",
                "hair0", "hair0", "", "hair0", "hair0", "hair0", "hair0",
                "hair0", "hair0", "hair0", "hair0", "", ""};

        /**
         * Each tab has one name group: prefix, digit width, pad character and count; tab 6 has 167
         * names, the other image tabs 165.
         */
        private String mPreName[][] = {{"hair3"},
                {""},
                {"body3"}, {""},
                {"face3"},
                {"ear3"},
                {"eye3"},
                {""}, {"eyebrow3"}, {"feature3"},
                {"nose3"}, {"mouth3"},
                {"glasses3"},
                {"hat3"},
                {"pet3"},
                {"effect3"}, {""}, {"background3"}};

        private int mWidthNum[][] = {
                {4}, {-1}, {4}, {-1}, {4}, {4}, {4},
                {-1}, {4}, {4}, {4}, {4}, {4}, {4}, {4}, {4},
                {-1}, {4}};

        private String mFlagChar[][] = {
                {"0"}, {""}, {"0"}, {""}
                , {"0"}, {"0"}, {"0"}, {""}, {"0"}, {"0"},
                {"0"}, {"0"}, {"0"}, {"0"}, {"0"}, {"0"}, {""}
                , {"0"}};

        private int mNameCount[][] = {
                {165},
                {-1}, {165}, {-1}, {165}, {165}, {167},
                {-1}, {165}, {165}, {165}, {165}, {165}, {165},
                {165}, {165}, {-1}, {165}};

        private Boolean haveColorBtn() {
            return mTabHaveColorBtn[curTabPosition];
        }

        private Boolean haveImageBtn() {
            return mTabHaveImageBtn[curTabPosition];
        }

        private Boolean haveDeleteBtn() {
            return mDeleteName[curTabPosition] != null
                    && mDeleteName[curTabPosition] != "";
        }

        private void initVarStates() {
            if (haveImageBtn()) {
                String tmpName[] = null;
                int tmpCount = 0;

                // calculate sum //
                for (int i = 0; i < mNameCount[curTabPosition].length; ++i) {
                    tmpCount += mNameCount[curTabPosition][i];
                }

                // 有删除格时名字从下标1开始
                int addins = 1;
                if (haveDeleteBtn()) {
                    tmpCount++;
                } else {
                    addins = 0;
                }
                tmpName = new String[tmpCount];

                // Tab 0 gives 166 cells: hair0 at 0, then hair30000 to hair30164 at 1 to 165; tab
                // 17 has no delete cell and gives background30000 to background30164 at 0 to 164.
                int prevCount = 0;
                for (int i = 0; i < mNameCount[curTabPosition].length; ++i) {
                    addins += prevCount;
                    for (int j = 0; j < tmpCount - addins; ++j) {
                        tmpName[addins + j] = mPreName[curTabPosition][i]
                                + getPreFormatStringFromInt(
                                j,
                                mWidthNum[curTabPosition][i],
                                mFlagChar[curTabPosition][i]);
                    }
                    prevCount = mNameCount[curTabPosition][i];
                }
                if (haveDeleteBtn()) {
                    tmpName[0] = mDeleteName[curTabPosition];
                }
                // Replaces the default count, so getCount matches the built names.
                count = tmpCount;
                mName = tmpName;

            } else {
                if (haveColorBtn()) {
                    // 第一格重置颜色，中间为各颜色，最后一格为颜色选择
                    count = mColorNum[curTabPosition] + 2;
                    // Tab 1 gives 25 + 2 = 27 cells: color0 at 0, hair_color_01 to hair_color_25
                    // at 1 to 25, and the picker marker at 26.
                    mName = new String[count];
                    for (int i = 1; i < count - 1; i++) {
                        mName[i] = mPreColorName[curTabPosition]
                                + getPreFormatStringFromInt(i, 2, "0");
                    }

                    mName[count - 1] = GridViewFragment.CALL_DEFINE_COLOR_PICK;
                    mName[0] = GridViewFragment.RESET_COLOR;
                }
            }
        }

        public String getNameByPosition(int position) {
            // Out-of-range positions get "", which matches neither the picker nor the reset
            // marker.
            if (position >= 0 && position < count) {
                return mName[position];
            }

            return "";
        }

        public GridViewAdapterF(Context context) {
            this.context = context;
            initVarStates();
        }

        /**
         * Field initializers run before the constructor body, so initVarStates overwrites this;
         * 100 remains only for a tab with neither images nor colours.
         */
        int count = 100;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built on each call, chosen by the tab kind.
            if (haveImageBtn()) {
                ImageView imageView = new ImageView(context);
                // The cell's image is the drawable named by mName, and the background shows
                // whether it is the selected cell.
                imageView.setImageResource(getResId(mName[position], "drawable"));

                if (curGridViewSelectedPosition == position) {
                    imageView.setBackgroundResource(R.drawable.selected);
                } else {
                    imageView.setBackgroundResource(R.drawable.unselected);
                }

                android.widget.FrameLayout.LayoutParams param = new android.widget.FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT

                );

                imageView.setLayoutParams(new AbsListView.LayoutParams(param));

                return imageView;
            } else {
                if (haveColorBtn()) {
                    ImageView imageView = new ImageView(context);
                    // Colour tabs draw position 0 as the reset image, middle positions as a
                    // swatch, and the last position as the picker.
                    if (position == 0) {
                        imageView.setImageResource(getResId(mName[position],
                                "drawable"));
                        imageView.setBackgroundResource(R.drawable.unselected);
                    } else {

                        if (position < count - 1) {
                            imageView.setImageResource(getResId("at", "drawable"));
                            //铺满
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                            // The swatch colour is the color resource with the cell's name, such
                            // as hair_color_03, under the "at" image stretched over it.
                            imageView.setBackgroundColor(getResources().getColor(
                                    getResId(mName[position], "color")));
                        } else {
                            imageView.setImageResource(getResId(
                                    "acolorpick", "drawable"));
                            imageView.setBackgroundColor(Color.BLACK);
                        }
                    }

                    // check which is selected, and dealwith show selected /
                    // unselect to given
                    if (curGridViewSelectedPosition == position) {

                        // Selection is shown per kind: the reset cell swaps its background, a
                        // swatch swaps its image to acolorselected, and the picker swaps its
                        // background.
                        if (position == 0) {
                            imageView.setBackgroundResource(R.drawable.selected);
                        } else {
                            if (position < count - 1) {
                                imageView.setImageResource(getResId(
                                        "acolorselected", "drawable"));
                            } else {
                                imageView
                                        .setBackgroundResource(R.drawable.acolorpickselected);
                            }
                        }
                    }

                    int w_way = FrameLayout.LayoutParams.FILL_PARENT;
                    int h_way = FrameLayout.LayoutParams.FILL_PARENT;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            w_way, h_way);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(
                            layoutParams));
                    return imageView;
                } else {
                    // Fallback for a tab with neither images nor colours: a centred text cell
                    // numbered by position.
                    TextView textView = new TextView(context);
                    textView.setText("Item " + position);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(24);
                    // 居中显示
                    textView.setLayoutParams(new AbsListView.LayoutParams(
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.FILL_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT)));
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(Color.WHITE);

                    return textView;
                }
            }
        }
    }
}
