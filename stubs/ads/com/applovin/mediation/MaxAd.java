/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.mediation;

public interface MaxAd {
}
