/*
 * Shows a colour wheel with saturation/value, opacity, saturation and value bars as a dialog along
 * the bottom of the screen, sized from AdaptScreen. Colour changes reach the rest of the app as
 * broadcasts, not through a callback. The starting colour and the tab and grid positions are held
 * in static fields, so every instance shares them and the most recent constructor call decides
 * them; they are kept in the saved state when the screen is recreated. While the user drags, every
 * sixth change is broadcast as HOLO_PICKER_OP_REAL_UPDATE_COLOR. Cancel broadcasts the starting
 * colour with the same op, and OK broadcasts the chosen colour and closes the dialog.
 */
package avatar.q.avatar.animefactory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;


/**
 * The lint check is silenced because of the constructors with arguments. When the system recreates
 * a fragment it uses the no-argument constructor, which resets initColor to 0 and the tab position
 * to -1; onCreateView then takes the values back from the saved state.
 */
@SuppressLint("ValidFragment")
public class HoloColorDialogFragment extends DialogFragment {
	/**
	 * 0 means that no colour was given. onCreateView applies initColor to the picker only when it
	 * is non-zero.
	 */
	private static int initColor = 0;
	/**
	 * Grid position that Cancel sends back. It is 0 unless the tab's colour was marked valid when
	 * the fragment was built.
	 */
	private static int initColorGridPosition = 0;
	private Button okBtn;
	private Button cancelBtn;
	
	protected AdaptScreen adaptScreen;
	
	private ColorPicker pickerDialog;
	private ValueBar valueBarDialog;
	private SaturationBar saturationBarDialog;
	private OpacityBar opacityBarDialog;


	private SVBar svBarDialog;
	private Button cancelBtn11;
	/**
	 * thisCurTabPosition is -1 when no tab was given. thisPickerPosition goes out as the grid
	 * position with every live update.
	 */
	private static int thisCurTabPosition;
	private static int thisPickerPosition;
	
	/**
	 * Per-instance counter that cycles through 0 to 5 and paces the live broadcasts.
	 */
	int changeCount = 0;
	public HoloColorDialogFragment(){
		initColor = 0;
		thisCurTabPosition = -1;
	}
	
	public HoloColorDialogFragment(int initColor){
		HoloColorDialogFragment.initColor = initColor;
		thisCurTabPosition = -1;
	}
	

	public HoloColorDialogFragment(int initColor,int thisCurTabPosition,int thisPickerPosition){
		HoloColorDialogFragment.initColor = initColor;
		HoloColorDialogFragment.thisCurTabPosition = thisCurTabPosition;
		HoloColorDialogFragment.thisPickerPosition = thisPickerPosition;
		initColorGridPosition = 0;
		// The tab index is bounds-checked against TABSelectedColorValid before either array is
		// read. For example, if tab 2 is valid and TABSelectedPisition[2] is 7, Cancel reports
		// grid position 7; otherwise it reports 0.
		if(HoloColorDialogFragment.thisCurTabPosition>=0&&HoloColorDialogFragment.thisCurTabPosition<MainBaseActionActivity.TABSelectedColorValid.length){
			
			if(MainBaseActionActivity.TABSelectedColorValid[HoloColorDialogFragment.thisCurTabPosition]){
				initColorGridPosition = MainBaseActionActivity.TABSelectedPisition[HoloColorDialogFragment.thisCurTabPosition];
			}
		}
	}
	
	public static HoloColorDialogFragment newInstance() {
		HoloColorDialogFragment fragment = new HoloColorDialogFragment();
		return fragment;
	}
	public static HoloColorDialogFragment newInstance(int color) {
		HoloColorDialogFragment fragment = new HoloColorDialogFragment(color);
		initColor = color;
		return fragment;
	}
	public static HoloColorDialogFragment newInstance(int color,int tabPosition,int pickerPosition) {
		HoloColorDialogFragment fragment = new HoloColorDialogFragment(color,tabPosition,pickerPosition);
		initColor = color;
		return fragment;
	}

	/**
	 * Packs tab, grid position, colour and op into one broadcast. getActivity() must be non-null,
	 * so this may run only while the fragment is attached.
	 */
	private void sendBroadcastColorChange(int tabPosition,int gridPosition,int color,String op){
		Intent intentb = new Intent(MyData.HOLO_PICKER_ACTION_NAME);
		intentb.putExtra(MyData.HOLO_PICKER_EXTRA_TAB_POSITION, tabPosition);
		intentb.putExtra(MyData.HOLO_PICKER_EXTRA_GRID_POSITION, gridPosition);
		intentb.putExtra(MyData.HOLO_PICKER_EXTRA_COLOR_VALUE, color);
		intentb.putExtra(MyData.HOLO_PICKER_EXTRA_OP, op);


		getActivity().sendBroadcast(intentb); 
	}
	private void dismissDialog(){
		if(getDialog()!=null){
			getDialog().dismiss();
		}
	}


	private void cancelBtnOnClick(){
		// Restores the starting colour using the grid position computed at construction, not
		// thisPickerPosition.
		sendBroadcastColorChange(thisCurTabPosition, initColorGridPosition, initColor, MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);
		dismissDialog();
	}

	private void okBtnOnClick(){
		// Sends the final colour, which the sixth-change pacing may not have sent yet, and closes.
		System.out.println("pickerDialog.getColor()="+pickerDialog.getColor());
		sendBroadcastColorChange(thisCurTabPosition, thisPickerPosition, pickerDialog.getColor(), MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);
		dismissDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adaptScreen = new AdaptScreen(getActivity());
		if (savedInstanceState != null) {
			int[] state = savedInstanceState.getIntArray("HOLO_PICKER_STATE");
			initColor = state[0];
			thisCurTabPosition = state[1];
			thisPickerPosition = state[2];
			initColorGridPosition = state[3];
		}
		 
		// Window features must be requested before the dialog's content is set, which happens only
		// after onCreateView returns. The window is made transparent, untitled and anchored to the
		// bottom.
		if (getDialog() != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); 
        }
		View view = inflater.inflate(R.layout.dialog_color_layout, container, false);
		okBtn = (Button)view.findViewById(R.id.OKBTN);
		cancelBtn = (Button)view.findViewById(R.id.CANCELBTN);
		 
		// Each button is a square whose side is one fifth of the panel height, which is half the
		// screen height minus 100 scaled units. For example, with getH() 1920 and
		// screenTransformH(100) returning 100, the panel is 860 high and each button 172 pixels
		// square.
		RelativeLayout.LayoutParams okBtnParams = new RelativeLayout.LayoutParams(
				(adaptScreen.getH()/2-adaptScreen.screenTransformH(100))/5,
				(adaptScreen.getH()/2-adaptScreen.screenTransformH(100))/5);
		okBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		okBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		okBtn.setLayoutParams(okBtnParams);
		RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(
				(adaptScreen.getH()/2-adaptScreen.screenTransformH(100))/5,
				(adaptScreen.getH()/2-adaptScreen.screenTransformH(100))/5);
		cancelBtn.setLayoutParams(cancelBtnParams);
		
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cancelBtnOnClick();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				okBtnOnClick();
			}
		});
		
		LinearLayout linearLayout1 = (LinearLayout)view.findViewById(R.id.LinearLayout2d);
		LinearLayout linearLayout2 = (LinearLayout)view.findViewById(R.id.LinearLayout2bar);
		// The two panels split the width: the wheel on the left and the bars to its right, each
		// half the screen wide and one panel height tall.
		RelativeLayout.LayoutParams wheelPanelParams = new RelativeLayout.LayoutParams(adaptScreen.getW()/2,(adaptScreen.getH()/2-adaptScreen.screenTransformH(100)));
		RelativeLayout.LayoutParams barPanelParams = new RelativeLayout.LayoutParams(adaptScreen.getW()/2,(adaptScreen.getH()/2-adaptScreen.screenTransformH(100)));
		barPanelParams.addRule(RelativeLayout.RIGHT_OF,R.id.LinearLayout2d);
		linearLayout1.setLayoutParams(wheelPanelParams);
		linearLayout2.setLayoutParams(barPanelParams);
		
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(adaptScreen.getW()/2,(adaptScreen.getH()/2-adaptScreen.screenTransformH(100))/5);
		cancelBtn11 = (Button)view.findViewById(R.id.CANCELBTN11);
		cancelBtn11.setLayoutParams(barParams);
		// INVISIBLE keeps the button's space in the layout, so it still spaces the bar column.
		cancelBtn11.setVisibility(View.INVISIBLE);
		
		pickerDialog = (ColorPicker)view.findViewById(R.id.pickerd);
		svBarDialog = (SVBar)view.findViewById(R.id.svbard);
		opacityBarDialog = (OpacityBar)view.findViewById(R.id.opacitybard);
		saturationBarDialog = (SaturationBar)view.findViewById(R.id.saturationbard);
		valueBarDialog = (ValueBar)view.findViewById(R.id.valuebard);
		
		// One LayoutParams object is shared by cancelBtn11 and all four bars, so these margins and
		// this height apply to every one of them.
		barParams.topMargin = adaptScreen.screenTransformH(5);
		barParams.bottomMargin = adaptScreen.screenTransformH(5);
		barParams.height = (adaptScreen.getH()/2-adaptScreen.screenTransformH(100))/5;
		svBarDialog.setLayoutParams(barParams);
		opacityBarDialog.setLayoutParams(barParams);
		saturationBarDialog.setLayoutParams(barParams);
		valueBarDialog.setLayoutParams(barParams);
		
		// Linking the bars to the wheel means moving any of them changes the picker's colour and
		// fires the listener below.
		pickerDialog.addSVBar(svBarDialog);
		pickerDialog.addOpacityBar(opacityBarDialog);
		pickerDialog.addSaturationBar(saturationBarDialog);
		pickerDialog.addValueBar(valueBarDialog);

		pickerDialog.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				
				// only every sixth change is broadcast
				changeCount++;
				// changeCount runs 1, 2, 3, 4, 5, 0, so the 6th, 12th, 18th and later changes are
				// broadcast. The counter belongs to this instance, while the positions sent are
				// the shared statics.
				changeCount = changeCount%(6);
				if(changeCount==0) 
				{
					sendBroadcastColorChange(thisCurTabPosition,thisPickerPosition,color,MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);
				}
			}
		});
		if(initColor!=0){
			pickerDialog.setColor(initColor);
		}
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray("HOLO_PICKER_STATE", new int[]{initColor, thisCurTabPosition, thisPickerPosition, initColorGridPosition});
	}

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        if (getDialog() != null) {

        	
            // Runs once the dialog window exists. It stretches the window to the full display
            // width less 2dp and keeps its current height. Display.getSize is used from API 13,
            // and the older getWidth below that.
            int width = getDialog().getWindow().getAttributes().width;
			int widthd;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
				Display display = getActivity().getWindowManager().getDefaultDisplay(); 
				Point outSize = new Point();  
				display.getSize(outSize);
				widthd= outSize.x;
			}else{
				widthd = getActivity().getWindowManager().getDefaultDisplay().getWidth(); 
				
			}
			width = widthd-(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
			int height = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(width, height);
        }
    } 


}
