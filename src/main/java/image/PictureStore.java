package image;

import android.content.Context;

import java.io.File;

import model.PuzzleRef;

/**
 * Where pictures live: each album is a folder under the app's files; pictures found by the image
 * search (type 2) are in a folder of the cache.
 */
public class PictureStore {
	public static File albums(Context context) {
		return new File(context.getFilesDir(), "albums");
	}

	public static File folder(Context context, PuzzleRef puzzle) {
		return puzzle.type == 2 ? new File(context.getCacheDir(), puzzle.album) : new File(albums(context), puzzle.album);
	}

	/** The file of the picture named by the ref, in its album; folders are made as needed. */
	public static File createFile(Context context, PuzzleRef puzzle) {
		File folder = folder(context, puzzle);
		folder.mkdirs();
		return new File(folder, puzzle.name);
	}
}
