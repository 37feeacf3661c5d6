/*
 * Runs on the UI thread for refreshAds after any ad closes. It always reloads the banner, but
 * loads the interstitial only when none is waiting, so an ad that is ready is kept.
 */
package com.pelvoto.chuzzlemindbender;

class InterstitialLoadTask implements Runnable {
	final AdManager manager;
	InterstitialLoadTask(final AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		AdManager.instance.bannerAd.loadAd(adRequest);
		
		if (AdManager.instance.interstitialAd.isLoaded() == false) {
			AdManager.instance.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
		}
	}

}
