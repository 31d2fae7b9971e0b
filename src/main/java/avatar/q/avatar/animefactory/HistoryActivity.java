/*
 * Shows the saved images from the app's game2016avatar folder as a three-column grid, newest
 * first, and lets the user pick one or delete one. A tap stores the position in
 * curGridViewSelectedPosition, redraws the grid so the adapter highlights that cell, and returns
 * the chosen path to the caller. A long tap stores the position the same way and asks for
 * confirmation. Confirming deletes the file, removes its entry from the MyPropertiesConfig store
 * at ConfigPath, reloads the list from disk through initSource, and closes the screen once nothing
 * is left.
 */
package avatar.q.avatar.animefactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class HistoryActivity extends Activity{

	/**
	 * Index into the adapter's current path array, or -1 when nothing is chosen. The adapter reads
	 * it to pick each cell's background, and delBtn and editBtn read it to pick the file.
	 */
	private int curGridViewSelectedPosition = -1;
	protected int backgroundColor = 0xffe5e5e5;
	private String ConfigPath;
	private HistoryAdapter adapter;
	protected AdaptScreen adaptScreen;
	
	/**
	 * Builds the confirmation dialog. The message shows the position counted from one, so the
	 * first cell reads as photo1. Only the positive button deletes.
	 */
	private void showDeleteDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(HistoryActivity.this)
		.setMessage("Delete photo"+(curGridViewSelectedPosition+1)+" from the list")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				delBtn();
				dialog.dismiss();
			}
		}).setNegativeButton("NO", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).create();

		// The window attributes are changed after create() and before show(), so the dialog
		// appears at 60% opacity.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.6f;
		dialogWindow.setAttributes(lp);
		dialog.show();	
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Falls back to internal storage when getExternalFilesDir returns null. initSource makes
		// the same choice, so the config file and the images sit under the same base directory.
		if(this.getExternalFilesDir(null)==null){
			ConfigPath = this.getFilesDir().getPath() + "/" + MyData.MYPROPERTIESCONFIG;
		}else{
			ConfigPath =this.getExternalFilesDir(null)+ "/" + MyData.MYPROPERTIESCONFIG;
		}
		// adaptScreen must exist before initView, because the HistoryAdapter constructor uses it to scale
		// the cell size.
		adaptScreen = new AdaptScreen(this);
		initView();
		
	}
	
	private void initView() {
		this.setContentView(R.layout.activity_history);	
		LinearLayout parent = (LinearLayout) findViewById(R.id.LinearLayout01);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		
		// One density-independent pixel converted to pixels, used for the grid margins and for the
		// gap between cells.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics());
		GridView gridView_gallery = new GridView(this);
		layoutParams.setMargins(margin, margin, margin, margin);
		gridView_gallery.setLayoutParams(layoutParams);
		gridView_gallery.setBackgroundColor(backgroundColor);
		gridView_gallery.setNumColumns(3);


		gridView_gallery.setHorizontalSpacing(margin);
		gridView_gallery.setVerticalSpacing(margin);
		adapter = new HistoryAdapter(this,initSource());
		gridView_gallery.setAdapter(adapter);
		gridView_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored before notifyDataSetChanged so the redraw highlights the
				// tapped cell. editBtn then returns its path and finishes.
				curGridViewSelectedPosition = position;
				adapter.notifyDataSetChanged();
				editBtn(); 
					
			}
		});

		gridView_gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				curGridViewSelectedPosition = position;
				adapter.notifyDataSetChanged();
				
				showDeleteDialog();
				// Returning true consumes the long press, so the ordinary click listener does not
				// also run and finish the activity.
				return true;
			}
		});

		gridView_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		parent.addView(gridView_gallery);


	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

 	@Override
	public void onBackPressed() {
		// Leaving by Back sets no result, so the caller receives no path.
		super.onBackPressed();
		backBtn();
	}

	public void delBtn(){
		// Needs curGridViewSelectedPosition to be a valid index. The same position is read again
		// below to remove the matching config entry, so it must not change in between.
		File file = new File((String)adapter.getItem(curGridViewSelectedPosition));
		if(file!=null){
			if(file.exists()){
				file.delete();
				
				// The path string is the key in the config store, so the entry kept for this image
				// goes with the file.
				MyPropertiesConfig.getInstance(ConfigPath).remove((String)adapter.getItem(curGridViewSelectedPosition));
				// Cleared before the reload so no cell stays highlighted after the positions
				// shift.
				curGridViewSelectedPosition = -1;
				
				
				adapter.setPaths(initSource());

				// Deleting the last image closes the screen instead of leaving an empty grid.
				if(adapter.getCount()<=0){
					backBtn();
				}

			}
		}
	}


	public void backBtn(){
		this.finish();
	}

	public void editBtn(){
		if(curGridViewSelectedPosition>-1){
			
			// The caller receives the full path under "Key" with result code 1. Nothing is
			// returned while the position is -1.
			Bundle bd = new Bundle();
			bd.putString("Key",(String)adapter.getItem(curGridViewSelectedPosition));
			Intent myIntent = new Intent();
			myIntent.putExtras(bd);
			setResult(1, myIntent);
			this.finish();
		}
	}


	private void test(){
		initSource();
	}

	public class HistoryAdapter extends BaseAdapter{
		/**
		 * Cell size in base units. The constructor scales W to the screen and sets H equal to it,
		 * so cells are square.
		 */
		private int W = 160;
		private int H = 160;
		private Context context;
		private String[] pathRes;

		int margin = 1;
		/**
		 * Set to 0 when the first array is non-empty, otherwise left at -1. setPaths keeps it
		 * within the new array.
		 */
		private int pre_pos = -1;

		@SuppressWarnings("deprecation")
		public HistoryAdapter( Context context,String[] pathRes){
			this.context = context;
			this.pathRes = pathRes;
			W = adaptScreen.screenTransformW(W);
			H = W;

			margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, HistoryActivity.this.getResources().getDisplayMetrics());
			if(pathRes.length>0) pre_pos = 0;
		}

		@Override
		public int getCount() {
			return pathRes.length;
		}
		
		public void setPaths(String[] paths)
		{
			pathRes = paths;
			// Clamps pre_pos to the last index. With 5 paths and pre_pos 4, a reload to 4 paths
			// makes it 3; an empty array makes it -1.
			if(pre_pos>=pathRes.length){
				pre_pos = pathRes.length-1;
			}
			this.notifyDataSetInvalidated();
		}

		@Override
		public Object getItem(int position) {
			// A position outside the array returns the exception's text instead of throwing.
			try{
				return pathRes[position];
			}catch(Exception e){
				return e.toString();
			}

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			ImageView imgView = null ;
			// Views are recycled. A new ImageView is built only when the grid offers none, and a
			// reused one keeps its padding and scale type.
			if (convertView == null)  
			{
				imgView = new ImageView(context);
				imgView.setLayoutParams(new AbsListView.LayoutParams(W,H));
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setPadding(margin, margin, margin, margin);

				 
			}else  
			{  
				imgView = (ImageView) convertView;  
			} 
			
			// The image is decoded from disk at width W and scaled to W by H on every call,
			// including for recycled views.
			// A file that is no image, such as one left empty by a failed save, shows as a blank cell.
			Bitmap photo = MyCTools.decodeFile(pathRes[position],W);
			imgView.setImageBitmap(photo==null ? null : MyCTools.ZoomBitmap(photo,W,H));
			if(HistoryActivity.this.curGridViewSelectedPosition == position){
				imgView.setBackgroundResource(R.drawable.acolorselected);
			}else{
				imgView.setBackgroundResource(R.drawable.at);
			}

			
			imgView.setLayoutParams(new AbsListView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT)));
			
			
			return imgView;
		}
		
	}
							

	

	/**
	 * Lists every file in the folder, without a filter, and returns their full paths in sorted
	 * order.
	 */
	public String[] initSource(){
		String tmppath = null;
		if(this.getExternalFilesDir(null)==null){
			tmppath = this.getFilesDir().getPath()+ "/" + MyData.MYFACENAME;
		}else{
			tmppath =this.getExternalFilesDir(null).getPath()+ "/" + MyData.MYFACENAME;
		}
		
		File file2 = new File(tmppath);

		File[] files=file2.listFiles();
		if(files==null){
			// the folder does not exist yet: nothing has been saved
			files = new File[0];
		}
		String[] pathRes = new String[files.length];
		for(int i=0;i<files.length;i++)
		{
			pathRes[i] = files[i].getPath();
		}



		// newest first: compares the numbers left in the paths after dropping non-digits
		Arrays.sort(pathRes,new Comparator<String> (){
			public int compare(String arg0, String arg1) {
				// Removes every character except digits, '+' and '-' from the whole path. For
				// example, /d/game2016avatar/7.png leaves 20167 and /d/game2016avatar/12.png
				// leaves 201612. compare(7-path, 12-path) gives 201612 - 20167 > 0, so the 12 file
				// sorts first. The int cast truncates the difference, but its sign still decides
				// the order.
				Double f1 = Double.parseDouble(arg0.replaceAll("[^-+\\d]", ""));  
				Double f2 = Double.parseDouble(arg1.replaceAll("[^-+\\d]", ""));  
				return (int)(f2-f1);
			}

		});		
		return pathRes;

	}

	

}
