/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
	void onUserRewarded(MaxAd ad, MaxReward reward);

	void onRewardedVideoStarted(MaxAd ad);

	void onRewardedVideoCompleted(MaxAd ad);
}
