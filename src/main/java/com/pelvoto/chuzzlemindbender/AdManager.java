/*
 * Holds one process-wide ad setup. init builds a full-screen RelativeLayout over the given
 * container, adds a hidden banner that is already loading at the top, and creates an interstitial
 * without loading it. Later calls post Runnable tasks to the activity's UI thread: showBanner
 * repositions and reveals the banner, showInterstitial shows or loads the interstitial, and
 * refreshAds reloads both. init, showBanner, showInterstitial and refreshAds all work through the
 * static instance, so getInstance and then init must run before the other three, which read
 * instance.activity.
 */
package com.pelvoto.chuzzlemindbender;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdManager {
	
	/**
	 * Set lazily by getInstance; the ad tasks and the listener reach the views through it.
	 */
	static AdManager instance = null;
	
	private RelativeLayout bannerLayout = null; 
	private Activity activity = null;
	com.google.android.gms.ads.AdView bannerAd = null;
	com.google.android.gms.ads.InterstitialAd interstitialAd = null;
	private AdEventListener adListener = new AdEventListener(this);
	
	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}
	
	/**
	 * align picks the rules. 0 and 3 align only to the top or bottom edge, which RelativeLayout
	 * places at the left. 1 and 2 add left or right to the top, 4 and 5 do the same at the bottom,
	 * and 6 centres along the top. Any other value adds no rule, leaving the banner at the
	 * top-left.
	 */
	public void showBanner(int align) {
		Log.d("Ads", "show banner ads: "+align);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		switch (align) {
		case 0:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case 1:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case 2:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case 3:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 4:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case 5:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case 6:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		}
		// Views may only be changed on the UI thread, so the layout change is posted there.
		instance.activity.runOnUiThread(new BannerLayoutTask(this,params));
	}
	
	public void init(FrameLayout parentContainer, Activity act) {
		Log.d("Ads", "Adsmanager init");
		instance.activity = act;
		instance.bannerLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		
		parentContainer.addView(instance.bannerLayout, params);
		
// Create a banner ad.
		instance.bannerAd = new com.google.android.gms.ads.AdView(act);
    		instance.bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
    		instance.bannerAd.setAdListener(instance.adListener);
    		instance.bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

    // Add the AdView to the view hierarchy.
    		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		instance.bannerLayout.addView(instance.bannerAd,params);
		
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

			instance.bannerAd.loadAd(adRequest);
			// The banner loads now but stays hidden until showBanner's task makes it visible.
			instance.bannerAd.setVisibility(View.GONE);
			
		instance.interstitialAd = new com.google.android.gms.ads.InterstitialAd(act);
			instance.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			instance.interstitialAd.setAdListener(instance.adListener);
	}
	
	public void showInterstitial() {
		Log.d("Ads", "show full screen ads");
		instance.activity.runOnUiThread(new FullScreenAdTask(this));
	}
	
	public void refreshAds() {
		Log.d("Ads", "show full screen ads");
		instance.activity.runOnUiThread(new InterstitialLoadTask(this));
	}
}
