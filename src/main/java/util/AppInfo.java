package util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Facts about the app and the device, read once by init.
 */
public class AppInfo {
	public static String packageName;
	public static String versionName;
	private static int screenLayout;
	private static int orientation;

	public static void init(Activity activity) {
		packageName = activity.getPackageName();
		try {
			versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		Configuration config = activity.getResources().getConfiguration();
		screenLayout = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		orientation = config.orientation;
	}

	/** A large or extra large screen. */
	public static boolean isTablet() {
		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The screen is in landscape now. */
	public static boolean isLandscapeSupported() {
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isImmersiveSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
