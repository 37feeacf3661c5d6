/*
 * Runs on the UI thread for showBanner. It applies the new position, makes the banner visible, and
 * starts an interstitial load if none is ready, so a later showInterstitial can show one at once.
 */
package com.pelvoto.chuzzlemindbender;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

class BannerLayoutTask implements Runnable {
	private final RelativeLayout.LayoutParams layoutParams;
	final AdManager manager;

	BannerLayoutTask(final AdManager manager, final RelativeLayout.LayoutParams params) {
		this.manager = manager;
		this.layoutParams = params;
	}

	@Override
	public void run() {
		AdManager.instance.bannerAd.setLayoutParams(this.layoutParams);
		AdManager.instance.bannerAd.setVisibility(View.VISIBLE);
		if (AdManager.instance.interstitialAd.isLoaded() == false) {
			Log.d("Ads", "refresh full screen ads");
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
			AdManager.instance.interstitialAd.loadAd(adRequest);
		}
	}

}
