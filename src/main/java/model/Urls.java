package model;

import android.net.Uri;

import util.AppInfo;

/**
 * Addresses the app opens. The game server's base address comes from the system property
 * games.server.
 */
public class Urls {
	public static String server;

	public static void init() {
		server = System.getProperty("games.server", "http://localhost:8099/");
		if (!server.endsWith("/"))
			server += "/";
	}

	/** Adds the app's package and version as query parameters. */
	public static String build(String url) {
		return Uri.parse(url).buildUpon()
				.appendQueryParameter("package", AppInfo.packageName)
				.appendQueryParameter("version", AppInfo.versionName)
				.toString();
	}
}
