/*
 * Copies an input stream to an output stream in 8 KB chunks; try-with-resources closes both even
 * when a read or write throws.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	/** Copies everything and closes both streams. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream input = in; OutputStream output = out) {
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0; ) {
				output.write(buffer, 0, n);
			}
		}
	}
}
