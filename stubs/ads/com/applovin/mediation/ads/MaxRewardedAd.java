/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {
	private MaxRewardedAd(String adUnitId) {
		super(adUnitId);
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return new MaxRewardedAd(adUnitId);
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
	}
}
