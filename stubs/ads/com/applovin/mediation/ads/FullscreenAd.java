/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;

/** What the interstitial and the rewarded ad share. */
abstract class FullscreenAd {
	private final String adUnitId;
	MaxAdListener listener;

	FullscreenAd(String adUnitId) {
		this.adUnitId = adUnitId;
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
