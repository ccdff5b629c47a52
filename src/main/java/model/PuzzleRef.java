package model;

import com.melmetro.android.game.yopuzzle.PuzzleExtra;

/**
 * A picture set. type: 0 an album, 1 the album screen, 2 search pictures in the cache, 3 the
 * device picker, 4 the image search, 5 play at once, 6 a set of the full version. origin is the
 * type the picture came from.
 */
public class PuzzleRef {
	public final String name;
	public final String album;
	public final int type;
	public final int origin;
	public final PuzzleExtra extra;

	public PuzzleRef(String name, String album, int type, int origin, PuzzleExtra extra) {
		this.name = name;
		this.album = album;
		this.type = type;
		this.origin = origin;
		this.extra = extra;
	}
}
