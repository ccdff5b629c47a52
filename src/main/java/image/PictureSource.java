package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;

import model.PuzzleRef;

/**
 * The pictures of a set, one a level, in file-name order.
 */
public class PictureSource {
	private static final int MAX_SIDE = 1024;

	private final PuzzleRef puzzle;
	private final File[] files;

	private PictureSource(PuzzleRef puzzle, File[] files) {
		this.puzzle = puzzle;
		this.files = files;
	}

	public static PictureSource load(Context context, PuzzleRef puzzle) {
		File[] files = PictureStore.folder(context, puzzle).listFiles(File::isFile);
		if (files == null)
			files = new File[0];
		Arrays.sort(files);
		return new PictureSource(puzzle, files);
	}

	public int getCount() {
		return files.length;
	}

	/** A search set whose pictures are in the cache. */
	public boolean isCached() {
		return puzzle.type == 2 && files.length > 0;
	}

	public File getFile(int level) {
		return files[level];
	}

	/** The picture of a level, scaled down to at most 1024 pixels a side; null if it can't be read. */
	public Bitmap getPicture(int level) {
		String path = files[level].getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
