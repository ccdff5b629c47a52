/*
 * Checks for an active connection, opens the system wireless settings, and makes HTTP calls with
 * 10-second connect and read timeouts. open returns the response stream or throws HttpError
 * carrying the status; text reads that stream whole through StreamUtils.copy, which closes it, and
 * decodes it as UTF-8.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The connection and the HTTP calls to the game server.
 */
public class NetworkUtils {
	/** The server answered with an error status. */
	public static class HttpError extends IOException {
		public final int code;

		HttpError(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void openNetworkSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets a context that is not an activity start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** GET, or POST of a form when form is not null; a status of 400 or more throws HttpError. */
	public static InputStream open(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (form != null) {
			// With output enabled, HttpURLConnection sends the request as POST; the form body goes
			// as UTF-8 bytes before the status is read.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		// Example: a 404 throws HttpError with code 404, while 2xx and 3xx statuses reach
		// getInputStream.
		if (code >= 400)
			throw new HttpError(code);
		return connection.getInputStream();
	}

	public static String text(String url, String form) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamUtils.copy(open(url, form), out);
		return out.toString("UTF-8");
	}
}
