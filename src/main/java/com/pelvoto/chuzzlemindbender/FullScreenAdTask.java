/*
 * Runs on the UI thread for showInterstitial. It shows the interstitial when one has loaded;
 * otherwise it only starts a load, so that call shows nothing and a later call can show the ad.
 */
package com.pelvoto.chuzzlemindbender;

class FullScreenAdTask implements Runnable {

	final AdManager manager;
	
	FullScreenAdTask(final AdManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
        if (AdManager.instance.interstitialAd.isLoaded()) {
        	AdManager.instance.interstitialAd.show();
        }
        else{
        	com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        	AdManager.instance.interstitialAd.loadAd(adRequest);
        }
	}

}
