/*
 * Receives the callbacks of both the banner and the interstitial, since AdManager.init registers
 * this one listener on each. Every event is logged under the "Ads" tag, and closing either ad
 * triggers AdManager's refresh so the next ads start loading.
 */
package com.pelvoto.chuzzlemindbender;

import android.util.Log;

class AdEventListener extends com.google.android.gms.ads.AdListener {

	final AdManager manager;

	AdEventListener(final AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdClosed() {
		Log.d("Ads", "onAdClosed()");
		// Goes through the static AdManager.instance rather than manager, so init must already
		// have set that instance's activity.
		AdManager.instance.refreshAds();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		String errorDesc = "";
		switch (errorCode) {
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorDesc = "Internal error";
				break;
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorDesc = "Invalid request";
				break;
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorDesc = "Network Error";
				break;
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL:
				errorDesc = "No fill";
				break;
			}
			Log.d("Ads", String.format("onAdFailedToLoad(%s)", errorDesc));
		}

		@Override
		public void onAdLeftApplication() {
			Log.d("Ads", "onAdLeftApplication()");
		}

		@Override
		public void onAdOpened() {
			Log.d("Ads", "onAdOpened()");
		}

		@Override
		public void onAdLoaded() {
			Log.d("Ads", "onAdLoaded()");
		}
}
