package model;

/**
 * What lasts for one play session of the app.
 */
public class SessionState {
	private static final long SESSION_GAP = 30 * 60 * 1000L;
	private static long lastSeen;
	/** Nothing in the app buys freedom from ads; only a test sets this. */
	private static boolean adFree;

	/** True on the first call, and when 30 minutes have gone by since the last call. */
	public static boolean isNewSession() {
		long now = System.currentTimeMillis();
		boolean fresh = lastSeen == 0 || now - lastSeen >= SESSION_GAP;
		lastSeen = now;
		return fresh;
	}

	public static boolean isAdFree() {
		return adFree;
	}
}
