/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
	private final String adUnitId;
	private MaxAdListener listener;

	public MaxInterstitialAd(String adUnitId, Activity activity) {
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		listener.onAdLoadFailed(adUnitId, null);
	}

	public boolean isReady() {
		return false;
	}

	public void showAd() {
		listener.onAdDisplayFailed(null, null);
	}

	public void destroy() {
		listener = null;
	}
}
