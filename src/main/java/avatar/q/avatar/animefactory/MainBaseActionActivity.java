/*
 * Builds an avatar from layered image files: each of 18 tabs picks an item or a color, and each
 * pick maps onto numbered layer slots 0 to 19 of an MyFCView, whose output is shown in
 * mImageMyShow. Picks arrive as broadcasts, are stored in static per-tab arrays by
 * tabValueMappingSences, and become layers through addSences, which also records them in the
 * static list mMyList. Toolbar actions pass through execAdsAction, which may show a loaded
 * interstitial first and runs the action at once or when the ad closes. Saved layer lists are
 * reloaded from HistoryActivity in onActivityResult.
 */
package avatar.q.avatar.animefactory;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainBaseActionActivity extends FragmentActivity {
    public static final int EDITCODE = 1;													//跳转到HistoryActivity的RequestCode号
    /**
     * Result codes of adsLoadedIndex, which returns IS_ADMOB when the interstitial has finished
     * loading and IS_NULL in every other case.
     */
    static final int IS_ADMOB   =   1;         // admob广告分发
    static final int IS_INMOBI  =   2;         // inmobi
    static final int IS_NULL    =   0;        // Null
    static final int IS_MM      =   3;          //万普广告

    /**
     * Action codes stored in mClickBtnIndex by execAdsAction(int) and dispatched by
     * adsComAndContinueAction; 0 means no action. TABITEMCLICK also doubles the ad cooldown in
     * showInterstitialAds.
     */
    static final  int HISTORYBTN = 1;
    static final  int SETTINGBTN = 2;
    static final  int RESETBTN = 3;
    static final  int MENUBTN = 4;
    static final  int NOTEBTN = 5;
    static final  int DOWNLOADBTN = 6;
    static final  int TABITEMCLICK = 100;
    /**
     * Selected grid index per tab, indexed 0 to 17 in the listed order. For the color tabs 1, 3, 7
     * and 16 it holds the color grid index. The array is static, so every instance shares it and
     * it outlives activity recreation within the process; onActivityResult writes it directly.
     */
    public  static int[] TABSelectedPisition = {
            0,													//hair
            0,													//haircolor
            0,													//body
            0,													//bodycolor
            0,													//face
            0,													//ear
            0,													//eye
            0,													//eyecolor
            0,													//eyebrow
            0,													//feature
            0,													//nose
            0,													//mouth
            0,													//glasses
            0,													//hat
            0,													//pet
            0,													//effect
            0,													//effectcolor
            0													//bg
    };

    /**
     * Base file name of each tab's selected item, without suffix; tabValueMappingSences appends
     * "b.png", "m.png", ".png" and similar. Only tabs whose mTabHaveColorBtn entry is false are
     * written through setImgNameValue2Array, so the color-tab entries change only in
     * resetArrayData and cleanArrayData.
     */
    public static String[] TABSelectedPisitionValue = {
            "",													//hair
            "",												    //haircolor
            "",													//body
            "",													//bodycolor
            "",												    //face
            "",													//ear
            "",													//eye
            "",													//eyecolor
            "",													//eyebrow
            "",													//feature
            "",													//nose
            "",													//mouth
            "",													//glasses
            "",													//hat
            "",													//pet
            "",													//effect
            "",													//effectcolor
            "",													//bg
    };

    /**
     * ARGB color per tab, read for the color tabs only. It is ignored unless the matching
     * TABSelectedColorValid entry is true, and 0 stands for no color.
     */
    public static int[] TABSelectedColor = {
            0,													//hair
            0,													//haircolor
            0,													//body
            0,													//bodycolor
            0,													//face
            0,													//ear
            0,													//eye
            0,													//eyecolor
            0,													//eyebrow
            0,													//feature
            0,													//nose
            0,													//mouth
            0,													//glasses
            0,													//hat
            0,													//pet
            0,													//effect
            0,													//effectcolor
            0													//bg
    };

    /**
     * Gates the *WithPosition helpers: while a tab's flag is false they return null, so layers
     * tied to that color tab are added with a null color.
     */
    public static boolean[] TABSelectedColorValid =	{
            false,												//hair
            false,												//haircolor
            false,												//body
            false,												//bodycolor
            false,												//face
            false,												//ear
            false,												//eye
            false,												//eyecolor
            false,												//eyebrow
            false,												//feature
            false,												//nose
            false,												//mouth
            false,												//glasses
            false,												//hat
            false,												//pet
            false,												//effect
            false,												//effectcolor
            false												//bg
    };
    /**
     * Set to this in onCreate; the interstitial and its listener are built with it.
     */
    public Context             mC_Context;
    /**
     * Set by execAdsAction(Intent) and cleared by execAdsAction(int); while non-null,
     * showInterstitialAds skips its click counter and both cooldown checks.
     */
    public Intent              mC_Intent;
    /**
     * Overlay hidden in onCreate, made visible and animated out when an interstitial closes, then
     * hidden again by mMainRunnable.
     */
    RelativeLayout mAdsImg;
    /**
     * Chooses ".jpeg" over ".png" for background files; resetBtn, the background case of
     * tabValueMappingSences and getWallpaperBitmap all read it, so they stay in step.
     */
    Boolean                    mBGJpegFlag   =   true;
    /**
     * Runs mMainRunnable 700 ms after an ad closes, the same length as the ZoomOutDown animation,
     * so the overlay disappears once the animation ends.
     */
    Handler mMainHandler = new Handler();
    Runnable mMainRunnable = new Runnable() {
        @Override
        public void run() {
            jmpAdsExecAction();
        }
    };
    public int mShowInterstitialAd = 1;
    /**
     * Pending action code. It is read again in onAdClosed, so it still holds the action that
     * triggered the ad unless another execAdsAction call replaced it meanwhile.
     */
    private int mClickBtnIndex = 0;
    /**
     * True after a saved entry is loaded in onActivityResult, false again after resetBtn.
     */
    private Boolean photoIsEdit = false;
    private String photoPath = null;
    protected AdaptScreen adaptScreen;
    protected RelativeLayout mPopwinLayout;
    protected RelativeLayout mFullwinLayout;
    protected RelativeLayout mTopBannerLayout;
    protected PagerSlidingTabStrip tabs;
    protected ViewPager pager;
    protected MyPagerAdapter adapter;

    /**
     * Runs the drawable callbacks below API 17; oldBackground keeps the last action bar layer so
     * changeColor can crossfade from it, and currentColor is kept across recreation by
     * onSaveInstanceState.
     */
    protected final Handler handler = new Handler();
    protected Drawable oldBackground = null;
    protected int currentColor = 0xFF33B5E6;
    private int curLastSelectedTabPosition = 0;
    /**
     * rootPath is the folder of saved pictures (under external files, or internal files when
     * external storage is unavailable); its file count decides whether the history button is
     * shown. ConfigPath is the file MyPropertiesConfig reads and writes layer lists in.
     */
    private String rootPath;
    private String ConfigPath;
    /**
     * Layer records, one per slot: addSences updates an existing entry with the same slot instead
     * of adding a second one. Static, so shared by every instance; resetBtn and onActivityResult
     * clear it, and save copies it before handing it to a thread.
     */
    private static ArrayList<MyImageInfo> mMyList = new ArrayList<MyImageInfo>();//配置文件列表
    /**
     * Whether rootPath holds any file; recounted in onResume, on menu open and in historyBtn.
     */
    private Boolean mIsExistPhoto;//是否存在图片
    /**
     * Created once, lazily, by createAdmobInterstitialAd and reloaded after each use.
     */
    private InterstitialAd interstitialAd;

    /**
     * History button inside the popup menu; clickMenuBtnAction hides it when rootPath is empty.
     */
    private ImageButton mHistoryBtn;
    /**
     * Re-entry guards set to 1 while saveBtn or wallpaperBtn runs and back to 0 at the end. save
     * hands its work to a thread, so mClickSave returns to 0 as soon as that thread has started.
     */
    private int mClickSave  =   0;
    private int mClickWallpaper  =   0;
    /**
     * Every bitmap MyFCView composes reaches this view through the DrawListener set in onCreate;
     * share, save and wallpaper read its drawing cache.
     */
    ImageView mImageMyShow;//合成图片的展示图片
    /**
     * Compositor; addSences only adds layers with addSenceNODraw, so nothing changes on screen
     * until Draw is called.
     */
    private MyFCView mFCView;
    /**
     * True for the color tabs 1, 3, 7 and 16. For these a pick stores a color through
     * setColorValue2Array instead of an item name, and the receiver resolves the cell name as a
     * color resource. Its length must stay 18 like TABSelectedPisition; isValidTabPosition checks
     * both.
     */
    private Boolean[] mTabHaveColorBtn = {
            false,//"hair",0
            true,//"haircolor",1
            false,//"body",2
            true,//"bodycolor",3
            false,//"face",4
            false,//"ear",5
            false,//"eye",6
            true,//"eyecolor",7
            false,//"eyebrow",8
            false,//"feature",9
            false,//"nose",10
            false,//"mouth",11
            false,//"glasses",12
            false,//"hat",13
            false,//"pet",14
            false,//"effect",15
            true,//"effectcolor",16
            false//"bg",17
    };
    /**
     * Static last tab handled by tabValueMappingSences: a pick in a different tab goes through the
     * ad gate with TABITEMCLICK, while a pick in the same tab only redraws.
     */
    static int    mPriTabPosition     =   0;
    /**
     * Handles the two broadcasts registered in registerBroadcastReceiver: a grid cell tapped in a
     * tab page, and a color chosen in the color picker.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an intent or action carry nothing to act on and are dropped.
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(MyData.TAB_IMG_CLICKED_ACTION_NAME)) {
                final String scellName = intent.getStringExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME);
                // Missing extras default to -1; an invalid tab position ends the handling below,
                // while a -1 grid position is passed through and stored as it is.
                final int mgriditemposition = intent.getIntExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION, -1);
                final int mtabposition = intent.getIntExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION, -1);
                if (!isValidTabPosition(mtabposition)) {
                    return;
                }
                int intcolorvalue = 0;
                // For color tabs the cell name is a color resource name, resolved here;
                // getIntColorByResID also sets the tab's valid flag. For item tabs intcolor stays
                // 0 and is not stored, because the item name is stored instead.
                if (mTabHaveColorBtn[mtabposition]) {
                    intcolorvalue = getIntColorByResID(mtabposition,mgriditemposition,scellName);
                }
                tabValueMappingSences(mtabposition, mgriditemposition, scellName, intcolorvalue);
                curLastSelectedTabPosition = mtabposition;
            } else if (action.equals(MyData.HOLO_PICKER_ACTION_NAME)) {
                final int mtabposition = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_TAB_POSITION, -1);
                final int mgriditemposition = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_GRID_POSITION, -1);
                // A color of 0 counts as no color: the flag goes false and the dependent layers
                // are rebuilt with a null color. The empty name passed on is not stored for color
                // tabs, since their branch keeps only the color.
                final int intcolor = intent.getIntExtra(MyData.HOLO_PICKER_EXTRA_COLOR_VALUE, 0);
                if (!isValidTabPosition(mtabposition)) {
                    return;
                }
                if (intcolor == 0) {
                    TABSelectedColorValid[mtabposition] = false;
                }
                else {
                    TABSelectedColorValid[mtabposition] = true;
                }
                tabValueMappingSences(mtabposition, mgriditemposition, "", intcolor);
            }
        }
    };

    /**
     * Run by mMainRunnable once the closing animation of the overlay has finished.
     */
    private void jmpAdsExecAction() {
        mAdsImg.setVisibility(View.GONE);
    }

    /**
     * Checks against both per-tab arrays, so -1 defaults from intent extras and positions past 17
     * never index either of them.
     */
    private boolean isValidTabPosition(int tabposition) {
        return tabposition >= 0 && tabposition < TABSelectedPisition.length
                && tabposition < mTabHaveColorBtn.length;
    }
    /**
     * Listener for the interstitial: stamps the show time for the cooldown when the ad opens, and
     * on close plays the overlay animation and runs the action that the ad deferred.
     */
    protected class MyAvatarAdmobAdLister extends AdListener {
        private Context mContext;
        public MyAvatarAdmobAdLister(Context c) {
            mContext = c;
        }

        @Override
        public void onAdOpened() {
            // Same stamp showInterstitialAds sets right after show(); MainActivity.mShowAds is the
            // base of both cooldown checks.
            MainActivity.mShowAds = System.currentTimeMillis();
        }
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            switch (errorCode) {
                default:
                    break;
            }
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdClosed() {
            // showInterstitialAds returned true for this ad, so the caller skipped the action; it
            // runs here, and adsComAndContinueAction also requests the next ad when none is
            // loaded.
            mAdsImg.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomOutDown)
                    .duration(700)
                    .playOn(mAdsImg);
            mMainHandler.postDelayed(mMainRunnable, 700);
            adsComAndContinueAction();
        }
    }

    /**
     * Creates the ad with MainActivity's unit id but no listener; createAdmobInterstitialAd
     * attaches the listener right after.
     */
    protected void addAdmobInterstitialAd() {
        interstitialAd = new InterstitialAd(mC_Context);
        interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
    }

    /**
     * Creates the ad and its listener on first use only, then starts a load unless one is already
     * running. Called from onCreate, which makes interstitialAd non-null for the methods below,
     * and after each action when no ad is loaded.
     */
    public void createAdmobInterstitialAd() {
        if (interstitialAd == null) {
            addAdmobInterstitialAd();
            interstitialAd.setAdListener(new MyAvatarAdmobAdLister(mC_Context));
        }
        if (!interstitialAd.isLoading()) {
            Bundle extras = new Bundle();
            // AdMob network extras: the content rating cap is always sent, and "npa" set to "1"
            // asks for non-personalized ads when MainActivity.mNPA is set.
            extras.putString("max_ad_content_rating", "T");
            if (MainActivity.mNPA) {
                extras.putString("npa", "1");
            }
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Dereferences interstitialAd without a null check, so it relies on onCreate having called
     * createAdmobInterstitialAd.
     */
    int adsLoadedIndex() {
        if (interstitialAd.isLoaded()) {
            return    IS_ADMOB;
        }
        return    IS_NULL;
    }

    /**
     * Returns true only when show() was called; the caller then leaves the action to onAdClosed.
     * Button clicks (mC_Intent null) advance a 0..7 counter and are blocked within 84000 ms of the
     * last ad; tab clicks need 168000 ms. Example: last ad at 0 s, click at 100 s: a button passes
     * (100 > 84) but a tab click is blocked (100 ≤ 168).
     */
    boolean showInterstitialAds() {
        int ret =   adsLoadedIndex();
        if (mC_Intent == null) {
            MainActivity.mClickNum++;
            MainActivity.mClickNum = MainActivity.mClickNum % 8;
            if (System.currentTimeMillis() - MainActivity.mShowAds <= 84000) {
                return false;
            }
            if (mClickBtnIndex == TABITEMCLICK && System.currentTimeMillis() - MainActivity.mShowAds <= 168000) {
                return false;
            }
        }
        boolean ret_flag =   false;

        if (ret == IS_ADMOB) {
            interstitialAd.show();
            MainActivity.mShowAds = System.currentTimeMillis();
            ret_flag = true;
        }

        return  ret_flag;
    }

    /**
     * Runs the action named by mClickBtnIndex; code 0 runs none. Afterwards an ad load is started
     * if nothing is loaded, so the next click has an ad ready.
     */
    private void adsComAndContinueAction() {
        if (mClickBtnIndex == HISTORYBTN) {
            clickHistoryBtnAction();
        }
        else if (mClickBtnIndex == SETTINGBTN) {
            clickSettingBtnAction();
        }
        else if (mClickBtnIndex == RESETBTN) {
            clickResetBtnAction();
        }
        else if (mClickBtnIndex == MENUBTN) {
            clickMenuBtnAction();
        }
        else if (mClickBtnIndex == NOTEBTN) {
            clickNoteBtnShareAction();
        }
        else if (mClickBtnIndex == DOWNLOADBTN) {
            clickDownloadBtnSaveAction();
        }
        else if (mClickBtnIndex == TABITEMCLICK) {
            clickTabItemNeedExecAnimation();
        }

        if (adsLoadedIndex() == IS_NULL) {
            createAdmobInterstitialAd();
        }
    }

    /**
     * Clears the button code, so an ad shown here closes without running any button action; the
     * stored intent makes showInterstitialAds skip the cooldowns.
     */
    public void execAdsAction(Intent intent) {
        mC_Intent = intent;
        mClickBtnIndex = 0;
        if (showInterstitialAds() == false) {
            adsComAndContinueAction();
        }
    }

    /**
     * Stores the action so it can run either right away or later from onAdClosed.
     */
    public void execAdsAction(int btnIndex) {
        mC_Intent = null;
        mClickBtnIndex = btnIndex;
        if (showInterstitialAds() == false) {
            adsComAndContinueAction();
        }
    }

    void clickHistoryBtnAction() {
        historyBtn();//进入图片的历史编辑记录界面
        dismissPopWin();
    }

    void clickSettingBtnAction() {
        // mImageMyShow is passed in because its drawing cache is the source of the wallpaper.
        wallpaperBtn(mImageMyShow);//将图片设置为手机壁纸
        dismissPopWin();
    }

    void clickResetBtnAction() {
        // refreshTabAndPage must follow resetBtn so the tab pages are rebuilt after the per-tab
        // arrays hold the defaults again.
        resetBtn();//重置到默认图片
        refreshTabAndPage();//刷新可选项选择的类型及内容配置
        dismissPopWin();
    }

    /**
     * Toggles the popup together with the full-screen layer behind it, whose click listener closes
     * both. rootPath must exist as a directory, since the result of list() is dereferenced
     * directly; onCreate creates it.
     */
    void clickMenuBtnAction() {
        if (mPopwinLayout.getVisibility() == View.GONE) {
            mPopwinLayout.setVisibility(View.VISIBLE);
            mFullwinLayout.setVisibility(View.VISIBLE);
            File photofile = new File(rootPath);
            int photoFileNum = photofile.list().length;    //读取值
            mIsExistPhoto = photoFileNum > 0;
            if (mIsExistPhoto) {
                mHistoryBtn.setVisibility(View.VISIBLE);
            }else {
                mHistoryBtn.setVisibility(View.GONE);
            }
        } else {
            mPopwinLayout.setVisibility(View.GONE);
            mFullwinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shares a snapshot of the avatar. Before Android N it writes the picture and passes its path
     * to MyCTools.SharePhoto; from N on, file URIs may not leave the app, so the picture goes to
     * files/images and is shared through a FileProvider content URI.
     */
    void clickNoteBtnShareAction() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String photopath = rootPath + "game2016face.jpg";
            // The drawing cache is enabled only for the capture and destroyed right after the
            // write.
            mImageMyShow.setDrawingCacheEnabled(true);
            Bitmap bmp = mImageMyShow.getDrawingCache(true);
            MyCTools.saveImage(bmp, photopath);
            mImageMyShow.destroyDrawingCache();
            MyCTools.SharePhoto(photopath, this);
            return;
        }
        File mfile = new File(getFilesDir(), "images");
        if (!mfile.exists()) {
            // mkdir creates only the last folder; the files directory itself always exists.
            mfile.mkdir();
        }
        String photopath = getFilesDir().getPath() + "/images";
        String filename = photopath+"/"+"game2016face.jpg";
        mImageMyShow.setDrawingCacheEnabled(true);
        Bitmap bmp = mImageMyShow.getDrawingCache(true);
        MyCTools.saveImage(bmp, filename);
        mImageMyShow.destroyDrawingCache();
        File newFile = new File(mfile, "game2016face.jpg");
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority, so the images folder and file name must match
        // that configuration.
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", newFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "Share to "));
    }

    void clickDownloadBtnSaveAction() {
        saveBtn();//保存图片到系统文件中
    }

    /**
     * Runs after a pick in a new tab, either directly or once the ad has closed, so the new layers
     * appear with a zoom-in animation.
     */
    void clickTabItemNeedExecAnimation() {
        YoYo.with(Techniques.ZoomInDown)
                .duration(600)
                .playOn(mImageMyShow);
        mFCView.Draw();
    }

    /**
     * Hides the popup and its full-screen backdrop; safe to call when both are already gone.
     */
    private void dismissPopWin() {
        if (mPopwinLayout.getVisibility() == View.VISIBLE) {
            mPopwinLayout.setVisibility(View.GONE);
        }

        if (mFullwinLayout.getVisibility() == View.VISIBLE) {
            mFullwinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After notifyDataSetChanged the pager moves three pages forward, wrapping by the page count;
     * with 18 pages, page 16 becomes (16+3)%18 = 1. The tab strip is refreshed last so it matches
     * the adapter.
     */
    private void refreshTabAndPage() {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            int curPageIndex = pager.getCurrentItem();
            int newPageIndex = (curPageIndex+3)%adapter.getCount();
            pager.setCurrentItem(newPageIndex);
        }
        tabs.notifyDataSetChanged();
    }

    /**
     * Drops the request when the context is null or the text empty.
     */
    private void showToast(Context context, String arg) {
        if (context == null || TextUtils.isEmpty(arg)) {
            return;
        }
        Toast.makeText(context, arg, Toast.LENGTH_LONG).show();
    }

    //实现XML中定义的ActionBar中按钮的点击事件
    public void onActionBarClick(View view) {
        switch(view.getId()) {
            case R.id.historyBtnId1:
                execAdsAction(HISTORYBTN);
                break;
            case R.id.settingBtnId:
                clickSettingBtnAction();
                break;
            case R.id.resetBtnId:
                resetBtn();
                refreshTabAndPage();
                dismissPopWin();
                break;
            case R.id.menuBtnId1:
                clickMenuBtnAction();
                break;
            case R.id.noteBtnId2:
                execAdsAction(NOTEBTN);
                break;
            case R.id.downloadBtnId3:
                execAdsAction(DOWNLOADBTN);
                break;
            default:
                break;
        }
    }

    /**
     * Simple titled dialog whose OK button only dismisses it.
     */
    protected Dialog createDialog(final String str1, final String str2) {
        return new AlertDialog.Builder(this)
                .setTitle(str1)
                .setMessage(str2)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                            }
                        }).create();

    }

    /**
     * Each saved file is named rootPath/ps_<milliseconds>.jpg, so saves in different milliseconds
     * never collide. The dialog appears at once, while the background thread in save may still be
     * writing.
     */
    public void saveBtn() {
        if (mClickSave == 1) {
            return;
        }
        mClickSave = 1;
        String path = rootPath +  "/"+"ps_"+System.currentTimeMillis()+".jpg";
        save(path, mImageMyShow);
        createDialog("Saving completed!", "The photo is now in Photos album").show();
        mClickSave = 0;
    }
    /**
     * 通用保存
     * @param path
     *            　文件路径
     */
    protected void save(final String path,final View faceView) {
        // The cache is enabled on the UI thread and read and destroyed on the worker thread below.
        faceView.setDrawingCacheEnabled(true);
        // The thread writes a copy, as taps and reset change mMyList and its entries meanwhile.
        final ArrayList<MyImageInfo> layers = new ArrayList<MyImageInfo>();
        // Copies every field a MyImageInfo is built from, so later changes to mMyList do not reach
        // the thread.
        for (MyImageInfo m : mMyList) {
            layers.add(new MyImageInfo(m.sencePos, m.Filename, m.color, m.mcurTabPosition, m.mgridviewposition,
                    m.mColorTabPosition, m.mColorGridViewPosition, m.mIntColor));
        }
        new Thread(new Runnable(){
            public void run() {
                // The layer list is written under the picture path, the key onActivityResult later
                // reads back; a write failure is only logged, and the picture is still saved.
                try {
                    MyPropertiesConfig mc = MyPropertiesConfig.getInstance(ConfigPath);
                    mc.write(path, layers);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //将合成的图片保存到指定的文件中
                Bitmap bmp = faceView.getDrawingCache(true);
                MyCTools.saveImage(bmp, path);
                //保存图片到手机默认相册中
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        bmp, path.substring(0,path.lastIndexOf("/")), "");

                // Asks the media scanner to scan the external storage root so the gallery shows
                // the new file.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                faceView.destroyDrawingCache();

            }}).start();


    }


    /**
     * Reads the current wallpaper size, composes the avatar onto a bitmap of that size with
     * getWallpaperBitmap, and installs it. A wallpaper drawable without a bitmap ends in the
     * caught NullPointerException; the cache is destroyed in every case and the guard is then
     * cleared.
     */
    public void wallpaperBtn(View view) {
        if (mClickWallpaper == 1) {
            return;
        }
        mClickWallpaper = 1;
        WallpaperManager mwallpaperManager = WallpaperManager.getInstance(this);
        try {
            BitmapDrawable desktopDrawable = (BitmapDrawable) mwallpaperManager.getDrawable();
            Bitmap deskTopPaper = desktopDrawable.getBitmap();
            int width = deskTopPaper.getWidth();
            int height = deskTopPaper.getHeight();
            view.setDrawingCacheEnabled(true);
            Bitmap bm = getWallpaperBitmap(view.getDrawingCache(true),width,height);
            // bm already has the wallpaper size, so the region height is
            // bm.getWidth()*height/width = height; for a 1080x1920 wallpaper the region is the
            // whole 1080x1920 bitmap.
            Bitmap myfinalImg = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), (int) (1.0f*bm.getWidth()*height/width), null, true);
            mwallpaperManager.setBitmap(myfinalImg);
            myfinalImg.recycle();
            Toast.makeText(getApplicationContext(), "Setting Wallpaper Succeeded", Toast.LENGTH_SHORT).show();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            view.destroyDrawingCache();
        }
        mClickWallpaper = 0;
    }

    /**
     * Lists x offsets for tiling images of bitmapWidth across winWidth around a centered one.
     * bitmapWidth must be positive or the loops never end. Example: width 300 in 1000 gives 350,
     * then stepping left 50, -250, then right 650, 950, 1250; each direction adds one offset past
     * the edge, and the list is not sorted.
     */
    public ArrayList<Integer> getAllXs(int bitmapWidth, int bitmapNum, int winWidth, int padding) {

        ArrayList<Integer> rd = new ArrayList<Integer>();
        int PaddingLeft = (winWidth-bitmapWidth)/2;
        rd.add(PaddingLeft);
        int tmppl = PaddingLeft;
        while(tmppl>0){
            tmppl = tmppl-bitmapWidth;
            rd.add(tmppl);
        }

        tmppl = PaddingLeft;

        while(tmppl<winWidth){
            tmppl = tmppl+bitmapWidth;
            rd.add(tmppl);
        }

        return rd;
    }

    /**
     * Scales the avatar to the screen height keeping its aspect, centers it over the stretched
     * background and returns a new ARGB bitmap. Example: a 480x480 photo on a 1080x1920 screen
     * becomes 1920x1920, drawn at x = (1080-1920)/2 = -420, so 420 px are cut from each side.
     */
    private Bitmap getWallpaperBitmap(Bitmap photo,int screenWidth,int screenHeight) {
        int photoWidth = photo.getWidth();
        int photoHeight = photo.getHeight();
        //按屏幕高度等比缩放图片
        int newPhotoWidth = (int) (photoWidth*screenHeight*1.0f/photoHeight);
        Bitmap newphoto = MyCTools.ZoomBitmap(photo, newPhotoWidth, screenHeight);
        //重新创建一个空的Bitmap
        Bitmap wallpaperBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wallpaperBitmap);
        Bitmap bg = null;
        // The background is read again from the stored name of tab 17, with the same extension
        // rule as the layers; if getBitmap returns null the area stays transparent.
        if(mBGJpegFlag){
            bg = getBitmap(TABSelectedPisitionValue[17]+".jpeg");
        }
        else{
            bg = getBitmap(TABSelectedPisitionValue[17]+".png");
        }
        if(bg!=null){
            // Stretched to the full screen without keeping its aspect.
            bg = MyCTools.ZoomBitmap(bg, screenWidth, screenHeight);
            try{
                canvas.drawBitmap(bg, 0, 0, new Paint());
                bg.recycle();
                bg = null;
            } catch(Exception e){}
        }

        canvas.drawBitmap(newphoto, (screenWidth-newPhotoWidth)/2 ,0, new Paint());
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // Recycles the scaled photo only when it is a different object from the returned bitmap.
        if(!wallpaperBitmap.equals(newphoto) && wallpaperBitmap.hashCode()!=newphoto.hashCode() && !newphoto.isRecycled()){
            newphoto.recycle();
            newphoto = null;
        }
        return wallpaperBitmap;
    }

    /**
     * Opens the history screen only when saved files exist; its answer comes back in
     * onActivityResult under EDITCODE.
     */
    public void historyBtn() {
        mIsExistPhoto = new File(rootPath).list().length>0;
        if (mIsExistPhoto) {
            Intent intent = new Intent(this , HistoryActivity.class);
            startActivityForResult(intent,EDITCODE);
        }
    }

    /**
     * Turns a layer file name back into the tab's base name. Two-letter suffixes are tried before
     * one-letter ones, or "body30000ab.png" would match "b.png" and leave "body30000a".
     * "hair30000m.png" gives "hair30000" and "background30000.jpeg" gives "background30000". Names
     * under 5 characters, matches at index 0 and names with no known suffix give "".
     */
    private String getTabFileNameFromSenceFileName(String oldfile) {
        if (oldfile == null || oldfile.equals("") || oldfile.length() < 5) {
            return "";
        }
        int a1 = oldfile.lastIndexOf("ab.png");
        if (a1 > 0) {
            return oldfile.substring(0, a1);
        }
        a1 = oldfile.lastIndexOf("af.png");
        if (a1 > 0) {
            return oldfile.substring(0, a1);
        }

        a1 = oldfile.lastIndexOf("b.png");
        if (a1 > 0) {
            return  oldfile.substring(0, a1);
        }
        a1 = oldfile.lastIndexOf("f.png");
        if (a1 > 0) {
            return  oldfile.substring(0, a1);
        }

        a1 = oldfile.lastIndexOf("m.png");
        if (a1 > 0) {
            return oldfile.substring(0, a1);
        }

        a1 = oldfile.lastIndexOf(".png");
        if (a1 > 0) {
            return  oldfile.substring(0, a1);
        }

        a1 = oldfile.lastIndexOf(".jpeg");
        if (a1 > 0) {
            return  oldfile.substring(0, a1);
        }

        return "";
    }
    /**
     * resultCode is not checked: any non-null data under EDITCODE reloads the entry named by the
     * "Key" extra, the same path save wrote under. The first pass restores the color tabs and the
     * second remaps the item tabs; that order lets tabValueMappingSences compute tints from the
     * restored colors. Any exception replaces mMyList and falls back to the defaults.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        //当前Activity-->HistoryActivity-->当前Activity的刷新操作监听
        if (requestCode == EDITCODE && data != null) {
            mFCView.clear();
            mMyList.clear();
            Bundle b = data.getExtras(); //data为B中回传的Intent
            String key = b.getString("Key");//str即为回传的值
            try {
                photoIsEdit = true;
                photoPath = key;
                // Zeroes every tab, so tabs absent from the saved entry keep empty names and are
                // not mapped.
                cleanArrayData();
                MyPropertiesConfig mc  = MyPropertiesConfig.getInstance(ConfigPath);
                ArrayList<MyImageInfo> mlist = (ArrayList<MyImageInfo>) mc.read(key);

                for (int i=0;i<mlist.size();i++) {
                    MyImageInfo temp = mlist.get(i);

                    // Only entries recorded for a tinted slot carry a color tab; a stored color of
                    // 0 restores the tab as no color.
                    if (temp.mcurTabPosition >= 0 && temp.mColorTabPosition >= 0) {
                        TABSelectedPisition[temp.mColorTabPosition] = temp.mColorGridViewPosition;
                        TABSelectedColor[temp.mColorTabPosition] = temp.mIntColor;
                        if (temp.mIntColor != 0) {
                            TABSelectedColorValid[temp.mColorTabPosition] = true;
                        }
                        else {
                            TABSelectedColorValid[temp.mColorTabPosition] = false;
                        }
                    }
                }

                for (int i=0;i<mlist.size();i++) {
                    MyImageInfo temp = mlist.get(i);
                    // getImgTabWithSencePos never yields a color tab, so each call takes the item
                    // branch and the 0 color is not stored. Every change of tab between entries
                    // may go through the ad gate with TABITEMCLICK.
                    if (temp.mcurTabPosition >= 0) {
                        tabValueMappingSences(temp.mcurTabPosition
                                , temp.mgridviewposition
                                , getTabFileNameFromSenceFileName(temp.Filename),0);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
                mMyList = new ArrayList<MyImageInfo>();
                resetBtn();
            }
            refreshTabAndPage();//刷新显示界面的Avatar图片的TAB类型及内容选择
        }
    }

    /**
     * Replaces the action bar content with the given layout, stretched to fill it; does nothing
     * when the window has no action bar.
     */
    public void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(false);

            actionBar.setDisplayShowCustomEnabled(true);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View layout =  inflater.inflate(layoutId, null);

            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);

            actionBar.setCustomView(layout, layoutParams);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so picks reach only the live activity.
     */
    public void registerBroadcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(MyData.TAB_IMG_CLICKED_ACTION_NAME);
        mIntentFilter.addAction(MyData.HOLO_PICKER_ACTION_NAME);

        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * Looks up a resource id by name and type in this app's package; getIdentifier returns 0 when
     * no such resource exists.
     */
    public int getResId(String variableName, String resourcename)
    {
        // 首先获取包名 我们的资源都是在自己的包下的
        String packName = getApplicationContext().getApplicationInfo().packageName;

        return getApplicationContext().getResources()
                .getIdentifier(variableName, resourcename, packName);
    }

    /**
     * An unknown name gives id 0, and getColor then throws; the catch marks the tab as having no
     * valid color and returns 0.
     */
    private int getIntColorByResID(int tabposition, int griditemposition, String resIdOrColor) {
        int fixcolor = 0;
        try {
            fixcolor = getResources().getColor(getResId(resIdOrColor, "color"));
            TABSelectedColorValid[tabposition] = true;
        } catch (Exception e) {
            TABSelectedColorValid[tabposition] = false;
        }
        return fixcolor;
    }
    /**
     * Maps an alpha of 0..255 to 0..1: 255 gives 1.0 and 51 gives 0.2.
     */
    protected float getAlphaScale(float ali) {
        return 1.0f*ali/255;
    }
    /**
     * Returns a 4x5 matrix in the row-major layout of Android's ColorMatrix, each channel shifted
     * by target minus base, so a channel at the base value lands on the target. Alpha scale is (1
     * + alpha/255)/2. Example: 0xFFFF0000 gives offsets 255-63 = 192, 0-61 = -61, 0-74 = -74 and
     * alpha scale 1.0.
     */
    protected float[] getHairFColorByint(int intcolor) {
        float[] fixcolor={
                1,0,0,0,63, //R
                0,1,0,0,61, //G
                0,0,1,0,74, //B
                0,0,0,1,0}; //A
        fixcolor[4] = Color.red(intcolor)-fixcolor[4];
        fixcolor[9] = Color.green(intcolor)-fixcolor[9];
        fixcolor[14] = Color.blue(intcolor) - fixcolor[14];
        fixcolor[18] = fixcolor[18]/2 + getAlphaScale(Color.alpha(intcolor))/2;
        return fixcolor;
    }
    /**
     * Same base values and arithmetic as getHairFColorByint, so both return equal arrays for the
     * same color.
     */
    protected float[] getHairBColorByint(int intcolor) {
        float[] fixcolor={
                1,0,0,0,63, //R
                0,1,0,0,61, //G
                0,0,1,0,74, //B
                0,0,0,1,0}; //A
        fixcolor[4] = Color.red(intcolor)-fixcolor[4];
        fixcolor[9] = Color.green(intcolor)-fixcolor[9];
        fixcolor[14] = Color.blue(intcolor) - fixcolor[14];
        fixcolor[18] = fixcolor[18]/2 + getAlphaScale(Color.alpha(intcolor))/2;
        return fixcolor;
    }
    /**
     * Also identical in base and arithmetic to the two hair variants above.
     */
    protected float[] getHairMColorByint(int intcolor) {
        float[] fixcolor={
                1,0,0,0,63, //R
                0,1,0,0,61, //G
                0,0,1,0,74, //B
                0,0,0,1,0}; //A
        fixcolor[4] = Color.red(intcolor)-fixcolor[4];
        fixcolor[9] = Color.green(intcolor)-fixcolor[9];
        fixcolor[14] = Color.blue(intcolor) - fixcolor[14];
        fixcolor[18] = fixcolor[18]/2 + getAlphaScale(Color.alpha(intcolor))/2;
        return fixcolor;
    }
    /**
     * Same scheme with base 255, 240, 224. Example: 0xFFC08060 gives offsets 192-255 = -63,
     * 128-240 = -112 and 96-224 = -128.
     */
    protected float[] getBodyAndFaceColorByint(int intcolor) {
        float[] fixcolor={
                1,0,0,0,255, //R
                0,1,0,0,240, //G
                0,0,1,0,224, //B
                0,0,0,1,0};  //A
        fixcolor[4] = Color.red(intcolor)-fixcolor[4];
        fixcolor[9] = Color.green(intcolor)-fixcolor[9];
        fixcolor[14] = Color.blue(intcolor) - fixcolor[14];
        fixcolor[18] = fixcolor[18]/2 + getAlphaScale(Color.alpha(intcolor))/2;
        return fixcolor;
    }
    /**
     * Same scheme with base 58, 60, 50.
     */
    protected float[] getEyeFColorByint(int intcolor) {
        float[] fixcolor={
                1,0,0,0,58, //R
                0,1,0,0,60, //G
                0,0,1,0,50, //B
                0,0,0,1,0}; //A
        fixcolor[4] = Color.red(intcolor)-fixcolor[4];
        fixcolor[9] = Color.green(intcolor)-fixcolor[9];
        fixcolor[14] = Color.blue(intcolor) - fixcolor[14];
        fixcolor[18] = fixcolor[18]/2 + getAlphaScale(Color.alpha(intcolor))/2;
        return fixcolor;
    }

    /**
     * These wrappers return null while the color tab's valid flag is false, so addSences and
     * mFCView receive a null color for that layer.
     */
    protected float[] getHairFColorByintWithPosition(int tabposition,int intcolor) {
        float[] fixcolor = null;
        if (TABSelectedColorValid[tabposition]) {
            fixcolor = getHairFColorByint(intcolor);
        }
        return fixcolor;
    }
    protected float[] getHairBColorByintWithPosition(int tabposition, int intcolor) {
        float[] fixcolor = null;
        if (TABSelectedColorValid[tabposition]) {
            fixcolor = getHairBColorByint(intcolor);
        }
        return fixcolor;
    }
    protected float[] getHairMColorByintWithPosition(int tabposition, int intcolor) {
        float[] fixcolor = null;
        if (TABSelectedColorValid[tabposition]) {
            fixcolor = getHairMColorByint(intcolor);
        }
        return fixcolor;
    }
    protected float[] getBodyAndFaceColorByintWithPosition(int tabposition,int intcolor) {
        float[] fixcolor = null;
        if (TABSelectedColorValid[tabposition]) {
            fixcolor = getBodyAndFaceColorByint(intcolor);
        }
        return fixcolor;
    }
    protected float[] getEyeFColorByintWithPosition(int tabposition,int intcolor){
        float[] fixcolor = null;
        if (TABSelectedColorValid[tabposition]) {
            fixcolor = getEyeFColorByint(intcolor);
        }
        return fixcolor;
    }

    /**
     * Identity matrix whose offsets become the resource color's channels, base 0; returns null
     * when the name does not resolve to a color.
     */
    protected float[] getColorByResID(int tabposition, int griditemposition, String resIdOrColor) {
        float [] sfixcolor=    {1,0,0,0,0, //R
                0,1,0,0,0, //G
                0,0,1,0,0, //B
                0,0,0,1,0};//A
        try {
            int fixcolor = getResources().getColor(getResId(resIdOrColor, "color"));
            sfixcolor[4] = Color.red(fixcolor)-sfixcolor[4];
            sfixcolor[9] = Color.green(fixcolor)-sfixcolor[9];
            sfixcolor[14] = Color.blue(fixcolor) - sfixcolor[14];
            return sfixcolor;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores an item pick; only TABSelectedPisition bounds the index, and the tab's color is left
     * untouched.
     */
    protected void setImgNameValue2Array(int tabposition,int griditemposition,String resIdOrColor) {
        if (tabposition < 0 || tabposition >= TABSelectedPisition.length) {
            return;
        }
        TABSelectedPisition[tabposition] = griditemposition;
        TABSelectedPisitionValue[tabposition] = resIdOrColor;
    }
    /**
     * Stores a color pick; the tab's item name is left untouched.
     */
    protected void setColorValue2Array(int tabposition,int griditemposition,int intcolor) {
        if (tabposition < 0 || tabposition >= TABSelectedPisition.length) {
            return;
        }
        TABSelectedPisition[tabposition] = griditemposition;
        TABSelectedColor[tabposition] = intcolor;
    }
    /**
     * Stores a pick and rebuilds every layer that depends on it. Item tabs change the file names,
     * color tabs the tints of their item's layers. Each layer file is the item base name plus a
     * suffix: the default hair "hair30000" gives "hair30000b.png", "hair30000m.png" and
     * "hair30000f.png" in slots 1, 4 and 14.
     */
    protected void tabValueMappingSences(int tabposition,int griditemposition,String resIdOrColor,int intcolor) {
        if (!isValidTabPosition(tabposition)) {
            return;
        }
        if (mTabHaveColorBtn[tabposition]) {
            setColorValue2Array(tabposition,griditemposition,intcolor);
        }
        else {
            setImgNameValue2Array(tabposition,griditemposition,resIdOrColor);
        }

        switch (tabposition) {
            // Hair layers are tinted from the hair color tab 1; this case takes the middle tint
            // from the F helper and the next case from the M helper, which return equal arrays.
            case 0://hair
                //hairfbm
                addSences(TABSelectedPisitionValue[0]+"b.png",getHairBColorByintWithPosition(1,TABSelectedColor[1]),1);
                addSences(TABSelectedPisitionValue[0]+"m.png",getHairFColorByintWithPosition(1,TABSelectedColor[1]),4);
                addSences(TABSelectedPisitionValue[0]+"f.png",getHairFColorByintWithPosition(1,TABSelectedColor[1]),14);
                break;
            case 1://haircolor
                addSences(TABSelectedPisitionValue[0]+"b.png",getHairBColorByintWithPosition(1,TABSelectedColor[1]),1);
                addSences(TABSelectedPisitionValue[0]+"m.png",getHairMColorByintWithPosition(1,TABSelectedColor[1]),4);
                addSences(TABSelectedPisitionValue[0]+"f.png",getHairFColorByintWithPosition(1,TABSelectedColor[1]),14);
                break;
            // Back layers b and ab are tinted with the body color of tab 3, front layers f and af
            // get a null color.
            case 2://body
                //bodyb  bodyf
                addSences(TABSelectedPisitionValue[2]+"b.png",
                        getBodyAndFaceColorByintWithPosition(3,TABSelectedColor[3]),2);
                addSences(TABSelectedPisitionValue[2]+"f.png",
                        null,3);
                //[Body] ab, af
                addSences(TABSelectedPisitionValue[2]+"ab.png",
                        getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 16);
                addSences(TABSelectedPisitionValue[2]+"af.png",
                        null, 17);
                break;
            // The face layer shares the body color, so a body color pick re-tints it too, using
            // the face name stored in tab 4.
            case 3://bodycolor
                //bodyb
                addSences(TABSelectedPisitionValue[2]+"b.png",
                        getBodyAndFaceColorByintWithPosition(3,TABSelectedColor[3]),2);
                //face
                addSences(TABSelectedPisitionValue[4]+".png",
                        getBodyAndFaceColorByintWithPosition(3,TABSelectedColor[3]),6);
                //[Body] ab
                addSences(TABSelectedPisitionValue[2]+"ab.png",
                        getBodyAndFaceColorByintWithPosition(3, TABSelectedColor[3]), 16);
                break;
            case 4://face
                addSences(TABSelectedPisitionValue[4]+".png",
                        getBodyAndFaceColorByintWithPosition(3,TABSelectedColor[3]),6);

                break;
            case 5://ear
                addSences(TABSelectedPisitionValue[5]+".png",null,5);
                break;
            case 6://eye
                //eyeb eyef
                addSences(TABSelectedPisitionValue[6]+"b.png",
                        null,8);
                addSences(TABSelectedPisitionValue[6]+"f.png",
                        getEyeFColorByintWithPosition(7, TABSelectedColor[7]),9);
                break;
            case 7://eyecolor
                addSences(TABSelectedPisitionValue[6]+"f.png",
                        getEyeFColorByintWithPosition(7,TABSelectedColor[7]),9);
                break;
            case 8://eyebrow
                addSences(TABSelectedPisitionValue[8]+".png",null,10);
                break;
            case 9://feature
                addSences(TABSelectedPisitionValue[9]+".png",null,7);
                break;
            case 10://nose
                addSences(TABSelectedPisitionValue[10]+".png",null,11);
                break;
            case 11://mouth
                addSences(TABSelectedPisitionValue[11]+".png",null,12);
                break;
            case 12://glasses
                addSences(TABSelectedPisitionValue[12]+".png",null,13);
                break;
            case 13://hat
                addSences(TABSelectedPisitionValue[13]+".png",null,15);
                break;
            case 14://pet
                addSences(TABSelectedPisitionValue[14]+".png",null,18);
                break;
            // The effect layer is tinted from tab 16 through the hair-B base values.
            case 15://effect
                addSences(TABSelectedPisitionValue[15]+".png",
                        getHairBColorByintWithPosition(16,TABSelectedColor[16]),19);
                break;
            case 16://effect color
                addSences(TABSelectedPisitionValue[15]+".png",
                        getHairBColorByintWithPosition(16,TABSelectedColor[16]),19);
                break;
            case 17://background
                // Extension follows mBGJpegFlag, as in resetBtn and getWallpaperBitmap.
                if(mBGJpegFlag){
                    addSences(TABSelectedPisitionValue[17]+".jpeg",null,0);
                }
                else{
                    addSences(TABSelectedPisitionValue[17]+".png",null,0);
                }
                break;
            default:
                break;

        }

        //更新view显示
        if(mPriTabPosition!=tabposition){
            MainBaseActionActivity.this.execAdsAction(TABITEMCLICK);
            mPriTabPosition = tabposition;
        }
        else{
            mFCView.Draw();
        }
    }

    /**
     * Blanks every tab before a saved entry is loaded; resetArrayData sets the defaults instead.
     */
    private void cleanArrayData() {
        TABSelectedPisition[0] = 0;
        TABSelectedPisition[1] = 0;
        TABSelectedPisition[2] = 0;
        TABSelectedPisition[3] = 0;
        TABSelectedPisition[4] = 0;
        TABSelectedPisition[5] = 0;
        TABSelectedPisition[6] = 0;
        TABSelectedPisition[7] = 0;
        TABSelectedPisition[8] = 0;
        TABSelectedPisition[9] = 0;
        TABSelectedPisition[10] = 0;
        TABSelectedPisition[11] = 0;
        TABSelectedPisition[12] = 0;
        TABSelectedPisition[13] = 0;
        TABSelectedPisition[14] = 0;
        TABSelectedPisition[15] = 0;
        TABSelectedPisition[16] = 0;
        TABSelectedPisition[17] = 0;

        TABSelectedPisitionValue[0] = "";
        TABSelectedPisitionValue[1] = "";
        TABSelectedPisitionValue[2] = "";
        TABSelectedPisitionValue[3] = "";
        TABSelectedPisitionValue[4] = "";
        TABSelectedPisitionValue[5] = "";
        TABSelectedPisitionValue[6] = "";
        TABSelectedPisitionValue[7] = "";
        TABSelectedPisitionValue[8] = "";
        TABSelectedPisitionValue[9] = "";
        TABSelectedPisitionValue[10] = "";
        TABSelectedPisitionValue[11] = "";
        TABSelectedPisitionValue[12] = "";
        TABSelectedPisitionValue[13] = "";
        TABSelectedPisitionValue[14] = "";
        TABSelectedPisitionValue[15] = "";
        TABSelectedPisitionValue[16] = "";
        TABSelectedPisitionValue[17] = "";

        TABSelectedColor[0] = 0;
        TABSelectedColor[1] = 0;
        TABSelectedColor[2] = 0;
        TABSelectedColor[3] = 0;
        TABSelectedColor[4] = 0;
        TABSelectedColor[5] = 0;
        TABSelectedColor[6] = 0;
        TABSelectedColor[7] = 0;
        TABSelectedColor[8] = 0;
        TABSelectedColor[9] = 0;
        TABSelectedColor[10] = 0;
        TABSelectedColor[11] = 0;
        TABSelectedColor[12] = 0;
        TABSelectedColor[13] = 0;
        TABSelectedColor[14] = 0;
        TABSelectedColor[15] = 0;
        TABSelectedColor[16] = 0;
        TABSelectedColor[17] = 0;

        TABSelectedColorValid[0] = false;
        TABSelectedColorValid[1] = false;
        TABSelectedColorValid[2] = false;
        TABSelectedColorValid[3] = false;
        TABSelectedColorValid[4] = false;
        TABSelectedColorValid[5] = false;
        TABSelectedColorValid[6] = false;
        TABSelectedColorValid[7] = false;
        TABSelectedColorValid[8] = false;
        TABSelectedColorValid[9] = false;
        TABSelectedColorValid[10] = false;
        TABSelectedColorValid[11] = false;
        TABSelectedColorValid[12] = false;
        TABSelectedColorValid[13] = false;
        TABSelectedColorValid[14] = false;
        TABSelectedColorValid[15] = false;
        TABSelectedColorValid[16] = false;
        TABSelectedColorValid[17] = false;
    }

    /**
     * Defaults that must match the files resetBtn adds: item tabs point to grid index 1 and their
     * "30000" items, color tabs to grid 0, the name "color0" and no valid color.
     */
    private void resetArrayData() {
        TABSelectedPisition[0] = 1;
        TABSelectedPisition[1] = 0;
        TABSelectedPisition[2] = 1;
        TABSelectedPisition[3] = 0;
        TABSelectedPisition[4] = 1;
        TABSelectedPisition[5] = 1;
        TABSelectedPisition[6] = 1;
        TABSelectedPisition[7] = 0;
        TABSelectedPisition[8] = 1;
        TABSelectedPisition[9] = 1;
        TABSelectedPisition[10] = 1;
        TABSelectedPisition[11] = 1;
        TABSelectedPisition[12] = 1;
        TABSelectedPisition[13] = 1;
        TABSelectedPisition[14] = 1;
        TABSelectedPisition[15] = 1;
        TABSelectedPisition[16] = 0;
        TABSelectedPisition[17] = 0;

        TABSelectedPisitionValue[0] = "hair30000";
        TABSelectedPisitionValue[1] = "color0";
        TABSelectedPisitionValue[2] = "body30000";
        TABSelectedPisitionValue[3] = "color0";
        TABSelectedPisitionValue[4] = "face30000";
        TABSelectedPisitionValue[5] = "ear30000";
        TABSelectedPisitionValue[6] = "eye30000";
        TABSelectedPisitionValue[7] = "color0";
        TABSelectedPisitionValue[8] = "eyebrow30000";
        TABSelectedPisitionValue[9] = "feature30000";
        TABSelectedPisitionValue[10] = "nose30000";
        TABSelectedPisitionValue[11] = "mouth30000";
        TABSelectedPisitionValue[12] = "glasses30000";
        TABSelectedPisitionValue[13] = "hat30000";
        TABSelectedPisitionValue[14] = "pet30000";
        TABSelectedPisitionValue[15] = "effect30000";
        TABSelectedPisitionValue[16] = "color0";
        TABSelectedPisitionValue[17] = "background30000";

        TABSelectedColor[0] = 0;
        TABSelectedColor[1] = 0;
        TABSelectedColor[2] = 0;
        TABSelectedColor[3] = 0;
        TABSelectedColor[4] = 0;
        TABSelectedColor[5] = 0;
        TABSelectedColor[6] = 0;
        TABSelectedColor[7] = 0;
        TABSelectedColor[8] = 0;
        TABSelectedColor[9] = 0;
        TABSelectedColor[10] = 0;
        TABSelectedColor[11] = 0;
        TABSelectedColor[12] = 0;
        TABSelectedColor[13] = 0;
        TABSelectedColor[14] = 0;
        TABSelectedColor[15] = 0;
        TABSelectedColor[16] = 0;
        TABSelectedColor[17] = 0;

        TABSelectedColorValid[0] = false;
        TABSelectedColorValid[1] = false;
        TABSelectedColorValid[2] = false;
        TABSelectedColorValid[3] = false;
        TABSelectedColorValid[4] = false;
        TABSelectedColorValid[5] = false;
        TABSelectedColorValid[6] = false;
        TABSelectedColorValid[7] = false;
        TABSelectedColorValid[8] = false;
        TABSelectedColorValid[9] = false;
        TABSelectedColorValid[10] = false;
        TABSelectedColorValid[11] = false;
        TABSelectedColorValid[12] = false;
        TABSelectedColorValid[13] = false;
        TABSelectedColorValid[14] = false;
        TABSelectedColorValid[15] = false;
        TABSelectedColorValid[16] = false;
        TABSelectedColorValid[17] = false;
    }

    /**
     * Restores the default avatar: clears the list and the compositor, resets the arrays and adds
     * all 20 slots, 0 to 19, with null colors, drawing after each add. It needs mFCView,
     * mImageMyShow and adaptScreen, so onCreate calls it only after they are assigned.
     */
    public void resetBtn() {
        photoIsEdit = false;//表示为非编辑页面重新加载的编辑状态
        mMyList.clear();

        mFCView.clear();

        resetArrayData();

        if(mBGJpegFlag){
            addSences("background30000.jpeg", null, 0);
        }
        else{
            addSences("background30000.png", null, 0);
        }
        mFCView.Draw();
        addSences("hair30000b.png", null, 1);
        mFCView.Draw();
        addSences("body30000b.png", null, 2);
        mFCView.Draw();
        addSences("body30000f.png", null, 3);
        mFCView.Draw();

        addSences("hair30000m.png", null, 4);
        mFCView.Draw();

        addSences("ear30000.png", null, 5);
        mFCView.Draw();

        addSences("face30000.png", null, 6);
        mFCView.Draw();

        addSences("feature30000.png", null, 7);
        mFCView.Draw();

        addSences("eye30000b.png", null, 8);
        mFCView.Draw();

        addSences("eye30000f.png", null, 9);
        mFCView.Draw();

        addSences("eyebrow30000.png", null, 10);
        mFCView.Draw();

        addSences("nose30000.png", null, 11);
        mFCView.Draw();

        addSences("mouth30000.png", null, 12);
        mFCView.Draw();
        addSences("glasses30000.png", null, 13);
        mFCView.Draw();

        addSences("hair30000f.png", null, 14);
        mFCView.Draw();

        addSences("hat30000.png", null, 15);
        mFCView.Draw();

        addSences("body30000ab.png",null,16);
        mFCView.Draw();

        addSences("body30000af.png",null,17);
        mFCView.Draw();

        addSences("pet30000.png",null,18);
        mFCView.Draw();

        addSences("effect30000.png",null,19);
        mFCView.Draw();
        YoYo.with(Techniques.RotateIn)
                .duration(700)
                .playOn(mImageMyShow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rootPath must be an existing directory here too, since list() is dereferenced directly.
        File photofile = new File(rootPath);
        int photoFileNum = photofile.list().length;    //读取值
        mIsExistPhoto = photoFileNum > 0;
    }

    /**
     * Names containing MyData.MYFACENAME are opened as files in storage (rootPath contains it);
     * any other name is read from the assets. Any exception gives null, which makes addSences drop
     * the slot; the stream is closed in every case.
     */
    private Bitmap getBitmap(String name)
    {
        InputStream localInputStream = null;
        try {
            boolean isExternalFile = name.contains(MyData.MYFACENAME);    //外部存储中的图片文件
            if (isExternalFile)
                localInputStream = new FileInputStream(name);
            else {
                localInputStream = MyCTools.getAssetInputStream(MainBaseActionActivity.this,name);
            }
            return MyCTools.decodeStream(localInputStream, adaptScreen.screenTransformW(480));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (localInputStream != null) {
                    localInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Removes the slot from the compositor and the first matching record; a slot that was never
     * added changes nothing in the list.
     */
    private void deleteSences(int sencePos) {
        mFCView.deleteSence(sencePos);
        for (int i=0;i<mMyList.size();i++) {
            if(mMyList.get(i).getSencePos()==sencePos){
                mMyList.remove(i);
                break;
            }
        }
    }

    /**
     * Grid index of the item tab that owns each slot, pairing with getImgTabWithSencePos; unknown
     * slots give -1.
     */
    private int getImgGridViewPositionWithSencePos(int sencePos) {
        int gridposition = -1;
        switch (sencePos) {
            case 0:
                gridposition = TABSelectedPisition[17];//"bg"
                break;
            case 1://hairb
                gridposition = TABSelectedPisition[0];
                break;
            case 2://bodyb
                gridposition = TABSelectedPisition[2];//"body"
                break;
            case 3://bodyf
                gridposition = TABSelectedPisition[2];//"body"
                break;
            case 4://hairm,reset
                gridposition = TABSelectedPisition[0];//"hair"
                break;
            case 5://ear
                gridposition = TABSelectedPisition[5];//"ear"
                break;
            case 6://face
                gridposition = TABSelectedPisition[4];//"face"
                break;
            case 7://feature
                gridposition = TABSelectedPisition[9];//"feature"
                break;
            case 8://eyeb
                gridposition = TABSelectedPisition[6];//eye
                break;
            case 9://eyef
                gridposition = TABSelectedPisition[6];//"eye"
                break;
            case 10://eyebrow
                gridposition = TABSelectedPisition[8];//"eyebrow"
                break;
            case 11://nose
                gridposition = TABSelectedPisition[10];//"nose"
                break;
            case 12://mouth
                gridposition = TABSelectedPisition[11];//"mouth"
                break;
            case 13://glasses
                gridposition = TABSelectedPisition[12];//"glasses"
                break;
            case 14://hairf
                gridposition = TABSelectedPisition[0];//"hair"
                break;
            case 15://hat
                gridposition = TABSelectedPisition[13];//"hat"
                break;
            case 16://body ab
                gridposition = TABSelectedPisition[2];//"body"
                break;
            case 17://body af
                gridposition = TABSelectedPisition[2];//"body"
                break;
            case 18://pet
                gridposition = TABSelectedPisition[14];//"pet"
                break;
            case 19://effect
                gridposition = TABSelectedPisition[15];//"effect"
                break;
            default:
                gridposition = -1;
                break;

        }
        return gridposition;
    }
    /**
     * The color recorded for a slot, present only when the color tab that tints it is valid.
     * Example: slot 6 (face) with tab 3 valid gives TABSelectedColor[3]; untinted slots and
     * invalid colors give 0.
     */
    private int getIntColorValueWithSencePos(int sencePos) {
        int intcolor = -1;
        if (TABSelectedColorValid[1]
                && ( sencePos == 1 || sencePos == 4 || sencePos == 14)) {
            intcolor = TABSelectedColor[1];//"hair color"
        }
        else if (TABSelectedColorValid[3]
                && ( sencePos == 2 || sencePos == 6 || sencePos == 16)) {
            intcolor = TABSelectedColor[3];//"bodyc color"
        }
        else if (TABSelectedColorValid[7]
                && ( sencePos == 9)) {
            intcolor = TABSelectedColor[7];//eyec color
        }
        else if (TABSelectedColorValid[16]
                && ( sencePos == 19)) {
            intcolor = TABSelectedColor[16];//effect color
        }
        else {
            intcolor = 0;
        }
        return intcolor;
    }
    /**
     * Grid index of the color tab that tints the slot, or -1 for slots without a color tab.
     */
    private int getColorGridViewPositionWithSencePos(int sencePos) {
        int tabposition = -1;
        tabposition = getColorTabWithSencePos(sencePos);
        if (tabposition >= 0) {
            tabposition =TABSelectedPisition[tabposition];
        }
        return tabposition;
    }

    /**
     * Creates or updates the slot's record with the file, tint and the tab data onActivityResult
     * needs to restore it, then loads the bitmap. On success the layer is added without drawing,
     * so callers must call Draw; if the file cannot be opened, for example body30000af.png, slot
     * 17 is removed from the list and the compositor.
     */
    private void addSences(String filename,float[] color, int sencePos) {
        Boolean isadd = false;
        for (int i=0;i<mMyList.size();i++) {
            if(mMyList.get(i).getSencePos()==sencePos){
                mMyList.get(i).setFilename(filename);
                mMyList.get(i).setColor(color);
                mMyList.get(i).setCurTabPosition(getImgTabWithSencePos(sencePos));
                mMyList.get(i).setGridviewPosition(getImgGridViewPositionWithSencePos(sencePos));
                mMyList.get(i).setColorTabPosition(getColorTabWithSencePos(sencePos));
                mMyList.get(i).setColorGridViewPosition(getColorGridViewPositionWithSencePos(sencePos));
                mMyList.get(i).setIntColor(getIntColorValueWithSencePos(sencePos));
                isadd = true;
                break;
            }
        }

        if (!isadd) {
            mMyList.add(new MyImageInfo(sencePos, filename, color,getImgTabWithSencePos(sencePos)
                    ,getImgGridViewPositionWithSencePos(sencePos),
                    getColorTabWithSencePos(sencePos),
                    getColorGridViewPositionWithSencePos(sencePos),
                    getIntColorValueWithSencePos(sencePos)));
        }
        Bitmap bm = getBitmap(filename);
        if(bm!=null){
            mFCView.addSenceNODraw(bm,filename,color,sencePos);
        }
        else{
            deleteSences(sencePos);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters below: the receiver, ad load and storage paths are set up before any view,
        // and resetBtn runs only after mFCView, mImageMyShow and its DrawListener exist.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_maintest);
        registerBroadcastReceiver();
        mC_Context  =   this;
        MainActivity.mPauseMs = System.currentTimeMillis();
        mAdsImg = (RelativeLayout) findViewById(R.id.adsRelative);
        mAdsImg.setVisibility(View.GONE);
        createAdmobInterstitialAd();
        // getExternalFilesDir returns null when shared storage is unavailable, so both paths then
        // fall back to internal storage.
        if (this.getExternalFilesDir(null) == null) {
            rootPath = this.getFilesDir().getPath() + "/" + MyData.MYFACENAME;
            ConfigPath = this.getFilesDir().getPath() + "/" + MyData.MYPROPERTIESCONFIG;
        } else {
            rootPath = this.getExternalFilesDir(null).getPath()+"/" + MyData.MYFACENAME;
            ConfigPath = this.getExternalFilesDir(null) + "/" + MyData.MYPROPERTIESCONFIG;
        }

        File file = new File(rootPath);
        if (!file.exists()) {
            // Only the last folder is created; the parent files directory always exists.
            file.mkdir();
        }

        adaptScreen = new AdaptScreen(this);
        mTopBannerLayout = (RelativeLayout) findViewById(R.id.topBannerLayoutId);
        RelativeLayout.LayoutParams topbannerparams = new RelativeLayout.LayoutParams(adaptScreen.getW(), adaptScreen.screenTransformH(50));
        mTopBannerLayout.setLayoutParams(topbannerparams);
        mPopwinLayout = (RelativeLayout) findViewById(R.id.popwinLayoutId);
        mPopwinLayout.setVisibility(View.GONE);
        mFullwinLayout = (RelativeLayout) findViewById(R.id.fullwinLayoutId);
        mFullwinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissPopWin();
            }
        });
        mFullwinLayout.setVisibility(View.GONE);
        //menu窗口中各控件的设置id
        mHistoryBtn = (ImageButton) findViewById(R.id.historyBtnId1);
        mImageMyShow = (ImageView) findViewById(R.id.image);
        // The avatar view is a square as wide as the screen, placed below the banner.
        RelativeLayout.LayoutParams ivparams = new RelativeLayout.LayoutParams(adaptScreen.getW(), adaptScreen.getW());
        ivparams.addRule(RelativeLayout.BELOW, R.id.topBannerLayoutId);
        mImageMyShow.setLayoutParams(ivparams);
        // The factor 1.0f*480/480 equals 1, so the second argument is screenTransformWDB(480) cut
        // to an int.
        mFCView = new MyFCView(adaptScreen.screenTransformW(480),(int)(adaptScreen.screenTransformWDB(480)*1.0f*480/480),adaptScreen.screenTransformW(480));
        mFCView.setDrawListener(new MyFCView.DrawListener() {
            @Override
            public void onDraw(Bitmap bitmap) {
                mImageMyShow.setImageBitmap(bitmap);
            }
        });

        resetBtn();
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        RelativeLayout.LayoutParams tabparams = new RelativeLayout.LayoutParams(adaptScreen.getW(), adaptScreen.screenTransformH(50));
        tabparams.addRule(RelativeLayout.BELOW, R.id.image);
        tabs.setLayoutParams(tabparams);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // One density-independent pixel converted to pixels for the gap between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        // Attach the page change listener to tab strip and **not** the view pager inside the activity
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int scrollstate) {}
            @Override
            public void onPageSelected(int position) {
            }
        });
        // Applies the tab indicator and action bar color at startup; onRestoreInstanceState
        // applies the saved one again.
        changeColor(currentColor);
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions are swallowed, so a receiver that was never registered does not stop
            // destruction.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Colors the tab indicator and, on API 11 and up, the action bar with the color plus a bottom
     * line. The first call sets the layer directly; later calls crossfade for 200 ms from the
     * previous layer. Below API 17 the background is applied through drawableCallback, and any
     * exception is swallowed, while currentColor is still updated.
     */
    private void changeColor(int newColor) {
        tabs.setIndicatorColor(newColor);
        try {
            // change ActionBar color just if an ActionBar is available
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                ColorDrawable colorDrawable = new ColorDrawable(newColor);
                Drawable[] arrayDrawable= new Drawable[2];
                Drawable bottomLineDrawable = getResources().
                        getDrawable(R.drawable.actionbar_bottom);
                arrayDrawable[0] = colorDrawable;
                arrayDrawable[1] = bottomLineDrawable;
                // creating LayerDrawable and setting callback
                LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);

                if(oldBackground == null) {
                    // no transition effect
                    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layerDrawable.setCallback(drawableCallback);
                    } else {
                        getActionBar().setBackgroundDrawable(layerDrawable);
                    }
                } else {
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{ oldBackground, layerDrawable });
                    // below API 17 the background is applied through the drawable callback
                    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        td.setCallback(drawableCallback);
                    } else {
                        getActionBar().setBackgroundDrawable(td);
                    }
                    td.startTransition(200);
                }

                oldBackground = layerDrawable;

                getActionBar().setDisplayShowTitleEnabled(false);
                getActionBar().setDisplayShowTitleEnabled(true);

            }
        } catch (Exception e) {
        }
        currentColor = newColor;
    }

    /*
     * Receive call back from the layer drawables.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    /**
     * Only the accent color goes into the bundle; tab selections live in the static arrays.
     */
    protected void onSaveInstanceState(Bundle outState) {
        /*
         * 在系统销毁活动之前,系统将调用此方法,以便能够保存用户当当前活动状态的状态数据.
         *
         * 它采用一个键值对的参数,在调用此活动时,这些参数将传递到系统
         */
        super.onSaveInstanceState(outState);

        outState.putInt("currentColor", currentColor);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        /*
         * 在系统销毁活动后,如果类需要重新创建此活动,系统将把保存到savedInstanceState的数据,传递到活动
         *
         * 你可以在 onCreate()或者onRestoreInstanceState()中获取数据,如果没有保存的数据,savedInstanceState就为null
         */
        super.onRestoreInstanceState(savedInstanceState);
        // The bundle here is never null, because the system calls this only with saved state.
        currentColor = savedInstanceState.getInt("currentColor");
        changeColor(currentColor);
    }

    /**
     * One page per tab, 18 in all, each a GridViewFragment for its position. ICONS and ICONS_DOWN,
     * the normal and pressed icons, must keep the same tab order 0 to 17 as the per-tab arrays;
     * the titles are plain numbers.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

        private final String[] TITLES = { "1", "2", "3", "4", "5", "6","7","8","9","10","11","12","13","14","15","16","17","18"};
        private final int[] ICONS = { R.drawable.t_hair, R.drawable.t_haircolor, R.drawable.t_body, R.drawable.t_bodycolor,
                R.drawable.t_face, R.drawable.t_ear, R.drawable.t_eye, R.drawable.t_eyecolor, R.drawable.t_eyebrow,R.drawable.t_feature,
                R.drawable.t_nose,R.drawable.t_mouth,R.drawable.t_glasses,R.drawable.t_hat,R.drawable.t_pet,R.drawable.t_effect,R.drawable.t_effectcolor,R.drawable.t_bg};
        private final int[] ICONS_DOWN = { R.drawable.t_hair_down, R.drawable.t_haircolor_down, R.drawable.t_body_down, R.drawable.t_bodycolor_down,
                R.drawable.t_face_down, R.drawable.t_ear_down, R.drawable.t_eye_down, R.drawable.t_eyecolor_down, R.drawable.t_eyebrow_down,R.drawable.t_feature_down,
                R.drawable.t_nose_down,R.drawable.t_mouth_down,R.drawable.t_glasses_down,R.drawable.t_hat_down,R.drawable.t_pet_down,R.drawable.t_effect_down,
                R.drawable.t_effectcolor_down,R.drawable.t_bg_down};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return GridViewFragment.newInstance(position);
        }

        @Override
        public int getPageIconResId(int position) {
            return ICONS[position];
        }
        @Override
        public int getPageIconDOWNResId(int position) {
            return ICONS_DOWN[position];
        }

    }

    /**
     * Color tab that tints each slot: hair layers 1, 4 and 14 use tab 1; body and face layers 2, 6
     * and 16 use tab 3; slot 9 uses tab 7; slot 19 uses tab 16; all others give -1. Must agree
     * with getIntColorValueWithSencePos and tabValueMappingSences.
     */
    private int getColorTabWithSencePos(int sencePos) {
        int tabposition = -1;
        switch (sencePos) {
            case 1://hairb
                tabposition = 1;
                break;
            case 2://bodyb
                tabposition = 3;
                break;
            case 4://hairm
                tabposition = 1;
                break;
            case 6://face
                tabposition = 3;
                break;
            case 9://eyef
                tabposition = 7;
                break;
            case 14://hairf
                tabposition = 1;
                break;
            case 16://bodyab
                tabposition = 3;
                break;
            case 19://effect
                tabposition = 16;
                break;
            default:
                tabposition = -1;
                break;

        }
        return tabposition;
    }
    /**
     * Item tab that owns each slot; it never returns a color tab, which the second pass of
     * onActivityResult relies on, and unknown slots give -1.
     */
    private int getImgTabWithSencePos(int sencePos) {
        int tabposition = -1;
        switch (sencePos) {
            case 0:
                tabposition = 17;//"bg"
                break;
            case 1://hairb
                tabposition = 0;
                break;
            case 2://bodyb
                tabposition = 2;//"body"
                break;
            case 3://bodyf
                tabposition = 2;//"body"
                break;
            case 4://hairm,reset
                tabposition = 0;//"hair"
                break;
            case 5://ear
                tabposition = 5;//"ear"
                break;
            case 6://face
                tabposition = 4;//"face"
                break;
            case 7://feature
                tabposition = 9;//"feature"
                break;
            case 8://eyeb
                tabposition = 6;//eye
                break;
            case 9://eyef
                tabposition = 6;//"eye"
                break;
            case 10://eyebrow
                tabposition = 8;//"eyebrow"
                break;
            case 11://nose
                tabposition = 10;//"nose"
                break;
            case 12://mouth
                tabposition = 11;//"mouth"
                break;
            case 13://glasses
                tabposition = 12;//"glasses"
                break;
            case 14://hairf
                tabposition = 0;//"hair"
                break;
            case 15://hat
                tabposition = 13;//"hat"
                break;
            case 16://body ab
                tabposition = 2;//"body"
                break;
            case 17://body af
                tabposition = 2;//"body"
                break;
            case 18://pet
                tabposition = 14;//"pet"
                break;
            case 19://effect
                tabposition = 15;//"effect"
                break;
            default:
                tabposition = -1;
                break;

        }
        return tabposition;
    }

}
