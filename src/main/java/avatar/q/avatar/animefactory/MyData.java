/*
 * App-wide constants: the properties file name, the folder name used in storage paths, colour tab
 * indices, and the broadcast action names, intent extra keys and operation values passed between
 * the tabs and the colour picker.
 */
package avatar.q.avatar.animefactory;

public class MyData {

	public static final String MYPROPERTIESCONFIG = "MyPropertiesConfig_c.xml";
	public static final String MYFACENAME = "game2016avatar";
	public static final String MYAVATARCONFIG = "back";

	/**
	 * Fixed tab indices for skin, hair and eye colour, plus a zero value named for no colour.
	 */
	public static final int SKIN_COLOR_TAB = 4;
	public static final int HAIR_COLOR_TAB = 1;
	public static final int EYE_COLOR_TAB = 7;
	public static final int NO_DEFINE_COLOR = 0;

	public static final int CUR_TAB_POSITION_CALL_HOLO_COLOR_PICKER = 0;
	public static final int NO_TAB_CALL_HOLO_COLOR_PICKER = -1;

	// action
	public static final String HOLO_PICKER_ACTION_NAME = "HOLO_PICKER_ACTION_NAME";
	// intent extra key
	public static final String HOLO_PICKER_EXTRA_COLOR_VALUE = "HOLO_PICKER_EXTRA_COLOR_VALUE";
	public static final String HOLO_PICKER_EXTRA_OP = "HOLO_PICKER_EXTRA_OP";
	public static final String HOLO_PICKER_EXTRA_TAB_POSITION = "HOLO_PICKER_EXTRA_TAB_POSITION";
	public static final String HOLO_PICKER_EXTRA_GRID_POSITION = "HOLO_PICKER_EXTRA_GRID_POSITION";

	/**
	 * Values carried under HOLO_PICKER_EXTRA_OP in picker intents.
	 */
	public static final String HOLO_PICKER_OP_SELECTED_COLOR = "HOLO_PICKER_OP_SELECTED_COLOR";
	public static final String HOLO_PICKER_OP_REAL_UPDATE_COLOR = "HOLO_PICKER_OP_REAL_UPDATE_COLOR";
	public static final String HOLO_PICKER_OP_RESTORE_COLOR = "HOLO_PICKER_OP_RESTORE_COLOR";

	public static final String TAB_IMG_CLICKED_ACTION_NAME = "TAB_IMG_CLICKED_ACTION_NAME";// 各个tab点击觉醒的广播事件
	public static final String TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION = "TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION";
	public static final String TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME = "TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME";
	public static final String TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION = "TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION";

}
