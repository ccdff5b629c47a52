/* Stand-in for the AppLovin MAX ad SDK (not served here): only what YoPuzzle calls; ads never load. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	private static final AppLovinSdk instance = new AppLovinSdk();

	public static AppLovinSdk getInstance(Context context) {
		return instance;
	}

	public void setMediationProvider(String provider) {
	}

	/** Calls the listener back on the main thread. */
	public static void initializeSdk(Context context, final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
	}
}
