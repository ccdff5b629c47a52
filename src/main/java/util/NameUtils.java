package util;

/**
 * Names for files.
 */
public class NameUtils {
	/** Letters, digits, '.', '-' and '_' stay; every other character becomes '_'. */
	public static String encode(String text) {
		return text.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
