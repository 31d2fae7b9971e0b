/*
 * Acts as a launch screen. It asks the consent SDK whether personalised ads may be used, requests
 * one interstitial ad, and moves on to AnimeFactory once the ad closes or fails to load. The
 * consent outcome is kept in the static mNPA flag, which createAdmobInterstitialAd reads at the
 * moment it builds a request. The consent query starts in onCreate, and the ad request follows once
 * consent is known: after the query's answer, or after the consent form that it may open.
 * While the screen is in the foreground, it listens for the close-system-dialogs broadcast and
 * ends the process when the reason is the home key.
 */
package avatar.q.avatar.animefactory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends Activity{
	/**
	 * Ad unit given to the interstitial when the ad object is first built.
	 */
	public static String myAdmobInterstitialid = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	private InterstitialAd interstitialAd;
	public int mShowInterstitialAd = 1;
	public static int mClickNum = -1;
	
	/**
	 * Millisecond timestamps from System.currentTimeMillis. mPauseMs is set when this screen is
	 * created, and mShowAds when an ad opens. onCreate resets mShowAds to 0, so 0 means no ad has
	 * opened yet.
	 */
	public static long mTmpMs = 0;
	public static long mPauseMs = 0;
	public static long mShowAds = 0;
	/**
	 * When true, ad requests carry npa=1 to ask for non-personalised ads.
	 */
	public static boolean mNPA = false;//gdpr set;

	/**
	 * Starts AnimeFactory and finishes this screen so Back does not return to it. It is reached
	 * when the ad closes and on every load failure.
	 */
	private void jmpAct(){
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, AnimeFactory.class);
		MainActivity.this.startActivity(intent);

		MainActivity.this.finish();
	}
	

//admob interstitial
	protected void addAdmobInterstitialAd(){

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(myAdmobInterstitialid);

	}

	public void createAdmobInterstitialAd(){
		
		// The ad object and its listener are built once and then reused. A new load is skipped
		// while one is still pending.
		if(interstitialAd == null){
			addAdmobInterstitialAd();
			interstitialAd.setAdListener(new MyAvatarAdmobAdLister(this));
		}
		if(!interstitialAd.isLoading()){
			// Caps ad content at the "T" rating. When mNPA is set, npa=1 is added to the same
			// AdMob extras bundle.
			Bundle bundle = new Bundle();
			bundle.putString("max_ad_content_rating", "T");
			if(mNPA){
				bundle.putString("npa", "1");
			}
			interstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build());
		}
	}

	
	
	
	
	protected class MyAvatarAdmobAdLister extends AdListener{
	    
		
		private Context mContext;
		public MyAvatarAdmobAdLister(Context mContext){
			super();
			this.mContext = mContext;
		}
		@Override
		public void onAdFailedToLoad(int errorCode) {
		    // Every error code, network or otherwise, ends in jmpAct, so a failed load never keeps
		    // the user on this screen.
		    switch(errorCode){
		    case AdRequest.ERROR_CODE_NETWORK_ERROR:
		    default:
				jmpAct();
		    }  
		    
		}
		@Override
		public void onAdLoaded() {
			// The ad is shown as soon as it loads. The user moves on only from onAdClosed.
			interstitialAd.show();
		}
		@Override
		public void onAdOpened() {	
			MainActivity.mShowAds = System.currentTimeMillis();
		}
		@Override
		public void onAdClosed() {
			jmpAct();
		}


		@Override  
		public void onAdLeftApplication(){
		} 
	}
	
	private ConsentInformation consentInformation;
	private ConsentForm form;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fmain);
		//init ads;
		consentInformation = ConsentInformation.getInstance(MainActivity.this);
		String publisherId = "YOUR_ADMOB_PUBLISHER_ID";
		consentInformation.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				if(!consentInformation.isRequestLocationInEeaOrUnknown()){
					createAdmobInterstitialAd();
					return;
				}
				if (consentStatus == ConsentStatus.PERSONALIZED) {
					mNPA = false;
				} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
					mNPA = true;
				} else if (consentStatus == ConsentStatus.UNKNOWN) {
					mNPA = true;
					execGooglerenderedConsentForm();
					return;
				}
				createAdmobInterstitialAd();
			}
			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// User's consent status failed to update.
				try{
					if (consentInformation.isRequestLocationInEeaOrUnknown()){
						mNPA = true;
					}else{
						mNPA = false;
					}
				}catch(Exception e){
					
				}
				createAdmobInterstitialAd();
			}

		});
		mShowAds = 0;
		mPauseMs = System.currentTimeMillis();


	}
	//gdpr consentForm
	private void execGooglerenderedConsentForm(){
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://privacy-policy.example/policy.html");
			} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The form loads asynchronously and is shown from onConsentFormLoaded. Any outcome except
		// PERSONALIZED, including a form error, leaves mNPA true.
		form = new ConsentForm.Builder(MainActivity.this, privacyUrl).withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormLoaded() {
				// Consent form loaded successfully.
				form.show();
			}

			@Override
			public void onConsentFormOpened() {
				// Consent form was displayed.
			}

			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				// Consent form was closed.

				if (consentStatus == ConsentStatus.PERSONALIZED) {
					mNPA = false;
				} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
					mNPA = true;
				} else if (consentStatus == ConsentStatus.UNKNOWN) {
					mNPA = true;
				}else{
					mNPA =true;
				}
				createAdmobInterstitialAd();
			}

			@Override
			public void onConsentFormError(String errorDescription) {
				// Consent form error.
				mNPA = true;
				createAdmobInterstitialAd();
			}
		}).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
		form.load();
	}



	/**
	 * 注册监听 Home 键广播接收器
	 */
	private static HomeWReceiver mHomeKeyReceiver;
	/**
	 * Called on every resume and undone on every pause. A new receiver replaces the static field
	 * each time, so at most one is registered.
	 */
	private void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new HomeWReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	/**
	 * 取消监听 Home 键广播接收器
	 */
	private void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
			mHomeKeyReceiver = null;
		}
	}


	/**
	 * Home键监听广播类
	 */
	class HomeWReceiver extends BroadcastReceiver {

		private static final String LOG_TAG = "HomeReceiver";
		private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
		private static final String SYSTEM_DIALOG_REASON_LOCK="lock";

		/**
		 * ACTION_CLOSE_SYSTEM_DIALOGS carries the reason extra. Only "homekey" acts, ending the
		 * whole process with System.exit(0); recent apps, lock and assist are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					// 短按Home键
					System.exit(0);
				} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)||SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
					// 长按Home键 或者 activity挂起
					
				} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
				}


			}
		}
	}  


	@Override
	protected void onResume() {
		super.onResume();
		registerHomeKeyReceiver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterHomeKeyReceiver(this);
	}
}
