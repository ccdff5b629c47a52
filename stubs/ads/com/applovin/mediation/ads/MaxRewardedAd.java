/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
	private final String adUnitId;
	private MaxRewardedAdListener listener;

	private MaxRewardedAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return new MaxRewardedAd(adUnitId);
	}

	public void setListener(MaxRewardedAdListener listener) {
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
