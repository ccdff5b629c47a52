/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

/** A plain, empty banner view. */
public class MaxAdView extends FrameLayout {
	private final String adUnitId;
	private MaxAdViewAdListener listener;

	public MaxAdView(String adUnitId, Context context) {
		super(context);
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		listener.onAdLoadFailed(adUnitId, null);
	}

	public void destroy() {
		removeAllViews();
	}
}
