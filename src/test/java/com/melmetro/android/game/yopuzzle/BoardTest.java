/*
 * Checks SavedGame and GameSession on a two-picture game set up with type 1 and mode 1: a fresh
 * shuffle holds each tile 0 to 3 once and is never solved, swaps report solving and change the
 * score and levels, and a save written by prepare reads back, deletes, and rejects bad files.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import model.PuzzleRef;
import model.SavedGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BoardTest extends AppTest {
	/** A kid game of type 1: 2 by 2 tiles. */
	private SavedGame game() {
		SavedGame saved = new SavedGame(RuntimeEnvironment.getApplication());
		saved.setup(1, 1, 0, new PuzzleRef("Beach", "Beach", 0, 0, null), null);
		// Two pictures make two levels, 0 and 1.
		saved.pictureCount = 2;
		return saved;
	}

	@Test
	public void shuffleIsNeverSolved() {
		SavedGame saved = game();
		// 300 shuffles make it unlikely that a shuffle able to come out solved passes by chance.
		for (int i = 0; i < 300; i++) {
			// Cleared each round so every prepare starts from no board.
			saved.tiles = null;
			saved.prepare();
			assertFalse(Arrays.equals(new int[] {0, 1, 2, 3}, saved.tiles));
			int[] sorted = saved.tiles.clone();
			Arrays.sort(sorted);
			assertArrayEquals(new int[] {0, 1, 2, 3}, sorted);
		}
	}

	@Test
	public void swapsSolveScoreAndLevels() {
		SavedGame saved = game();
		saved.tiles = new int[] {1, 0, 2, 3};
		GameSession session = new GameSession(Robolectric.buildActivity(YoPuzzle.class).get(), saved, null);
		// Swapping 2 and 3 of {1, 0, 2, 3} leaves it unsolved and swapping back restores it, so
		// both give false; swapping 0 and 1 solves it and gives true.
		assertFalse(session.swap(2, 3));
		assertFalse(session.swap(3, 2));
		assertTrue(session.swap(0, 1));
		// Three swaps leave a score of 25, which total then holds.
		assertEquals(40 - 15, session.getScore());
		assertEquals(25, saved.total);
		assertFalse(session.isLastLevel());
		session.nextLevel();
		// nextLevel moves to level 1 and resets swaps; with two pictures that level is the last,
		// and its board is unsolved again.
		assertEquals(1, saved.level);
		assertEquals(0, saved.swaps);
		assertFalse(session.isSolved());
		assertTrue(session.isLastLevel());
		// Nine swaps bring the score on this level down to 0.
		saved.swaps = 9;
		assertEquals(0, session.getScore());
	}

	@Test
	public void aSaveIsWrittenAndReadBack() throws Exception {
		SavedGame saved = game();
		saved.level = 1;
		saved.prepare();
		// prepare writes the save as <id>.yo in the files folder, the same name LoadScreen looks
		// for.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), saved.id + ".yo");
		SavedGame read = new SavedGame(RuntimeEnvironment.getApplication());
		assertTrue(read.load(file.getPath()));
		assertEquals(saved.id, read.id);
		assertEquals("Beach", read.info.album);
		assertEquals(1, read.level);
		assertEquals(2, read.pictureCount);
		assertArrayEquals(saved.tiles, read.tiles);
		read.delete();
		assertFalse(file.exists());

		// A file holding only id and side is rejected, as is a path that does not exist; load
		// gives false rather than throwing.
		Files.write(file.toPath(), "id=x\nside=3\n".getBytes());
		assertFalse(read.load(file.getPath()));
		assertFalse(read.load(file.getPath() + ".none"));
	}
}
