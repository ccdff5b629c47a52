/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
	public MaxInterstitialAd(String adUnitId, Activity activity) {
		super(adUnitId);
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}
}
