/*
 * Plays puzzles to the level-done screen and checks the scoring, the done-screen buttons, the end
 * of a set, and saving, loading and deleting games kept as .yo files in the files directory.
 * AppTest's play() and solve() set up and finish a level, and session().saved supplies the tiles
 * and swap count.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.File;
import java.util.Arrays;

import model.PuzzleRef;
import model.SavedGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends AppTest {
	/**
	 * Null-safe, since the view may not be in the current layout.
	 */
	private boolean shown(int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	private ListView loadGame() throws InterruptedException {
		// Message 1 goes to the main menu first; the list is filled later, so the test waits until
		// its adapter is set.
		post(1, null);
		click(R.id.BtnLoadGame);
		ListView list = activity.findViewById(R.id.load_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Its text, then its delete button. */
	private static ViewGroup firstRow(ListView list) {
		return (ViewGroup) list.getAdapter().getView(0, null, list);
	}

	private String[] saves() {
		return activity.getFilesDir().list((dir, name) -> name.endsWith(".yo"));
	}

	@Test
	public void tapsSwapTilesUntilTheLevelIsDone() throws Exception {
		play(2, R.id.RbKidMode);
		int[] tiles = session().saved.tiles.clone();
		tap(0);
		tap(1);
		// Tapping two tiles swaps them: slot 0 now holds what slot 1 held.
		assertEquals(tiles[1], session().saved.tiles[0]);
		solve();
		// The score drops 5 per swap from 490 and never goes below 0; for example, 12 swaps give
		// 430, and on the first level the total equals the score.
		int score = Math.max(0, 490 - 5 * session().saved.swaps);
		assertEquals("Score: " + score + "\nTotal: " + score, ((TextView) activity.findViewById(R.id.TextDoneMsg)).getText().toString());

		click(R.id.BtnAddToFavorites);
		File favorite = new File(activity.getFilesDir(), "albums/Favorites/p0.png");
		long size = favorite.length();
		assertNotEquals(0, size);
		// Each done-screen action hides its button once used.
		assertFalse(shown(R.id.BtnAddToFavorites));
		click(R.id.BtnSavePuzzlePic);
		assertFalse(shown(R.id.BtnSavePuzzlePic));
		click(R.id.BtnSetWallpaper);
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		click(R.id.BtnSharePuzzlePic);
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		click(R.id.BtnNextLevel);
		assertEquals(1, session().saved.level);
		assertFalse(session().isSolved());
		assertFalse(shown(R.id.TextDoneMsg));

		// Replaying the picture from Favorites and adding it again leaves the stored file's size
		// unchanged.
		request(new PuzzleRef("Favorites", "Favorites", 0, 0, null), 0);
		click(R.id.BtnStartPlay);
		solve();
		click(R.id.BtnAddToFavorites); // already there: it stays whole
		assertEquals(size, favorite.length());
	}

	@Test
	public void levelDoneOffersWhatTheSettingsAndTypeAllow() throws Exception {
		album("Beach", 1);
		start();
		// With favorites off and gallery item 2 chosen, only the wallpaper button is offered.
		activity.settings.setFavorites(false);
		request(new PuzzleRef("Beach", "Beach", 0, 0, null), 0);
		((Gallery) activity.findViewById(R.id.game_gallery)).setSelection(2); // type 2
		click(R.id.BtnStartPlay);
		solve();
		assertFalse(shown(R.id.BtnAddToFavorites));
		assertFalse(shown(R.id.BtnSavePuzzlePic));
		assertFalse(shown(R.id.BtnSharePuzzlePic));
		assertTrue(shown(R.id.BtnSetWallpaper));
	}

	@Test
	public void theLastLevelEndsTheSet() throws Exception {
		play(1, R.id.RbChallengeMode);
		solve();
		// A finished one-level set shows no next level, turns the master flipper to page 0 and
		// leaves no save.
		assertFalse(shown(R.id.BtnNextLevel));
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.MasterFlipper)).getDisplayedChild());
		assertEquals(0, saves().length);
		click(R.id.BtnSubmit);
		assertEquals(activity.getString(R.string.text_no_name), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.EnterMasterName)).setText("  ab ");
		click(R.id.BtnSubmit);
		assertEquals(activity.getString(R.string.text_invalid_name), ShadowToast.getTextOfLatestToast());
		click(R.id.BtnRateGame);
		assertTrue(started().getDataString().startsWith("market://"));
		click(R.id.BtnMoreGame);
		assertTrue(started().getDataString().startsWith("http://www.games.example/"));
		click(R.id.BtnClose);
		assertFalse(shown(R.id.BtnClose));
		post(5, null); // back from a finished game writes no save
		assertEquals(0, saves().length);
	}

	@Test
	public void aGameLeftHalfWayResumesFromLoadGame() throws Exception {
		play(2, R.id.RbKidMode);
		tap(0);
		tap(1);
		GameSession played = session();
		int[] tiles = played.saved.tiles.clone();
		// Leaving halfway writes a save, and the load list names it by mode, set and level.
		post(5, null);
		ListView list = loadGame();
		assertEquals("Expert: Beach, level 1 of 2", ((TextView) firstRow(list).getChildAt(0)).getText().toString());
		// While the session is still live, loading returns that same object; after a new start it
		// is rebuilt from the file with the same tiles and one swap.
		list.performItemClick(null, 0, 0);
		idle();
		assertSame(played, session());

		start();
		list = loadGame();
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals(YoPuzzle.PUZZLE_VIEW, currentView());
		assertTrue(Arrays.equals(tiles, session().saved.tiles));
		assertEquals(1, session().saved.swaps);

		list = loadGame();
		// The row's second child deletes the save, its file and the live session.
		firstRow(list).getChildAt(1).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, saves().length);
		assertNull(session());
	}

	@Test
	public void aSearchSaveOfflineNeedsItsCachedPictures() throws Exception {
		start();
		SavedGame saved = new SavedGame(activity);
		// A save for pictures named sea is written directly; offline with nothing cached, loading
		// it raises dialog action 10.
		saved.setup(6, 1, 0, new PuzzleRef("sea", "sea", 2, 2, null), null);
		saved.pictureCount = 1;
		saved.prepare();
		goOffline();
		loadGame().performItemClick(null, 0, 0);
		idle();
		assertEquals(10, dialog().getAction());
		// Continue ends with the no-picture notice, and Settings opens wireless settings.
		click("Continue");
		assertEquals(activity.getString(R.string.text_no_picture), ShadowToast.getTextOfLatestToast());
		loadGame().performItemClick(null, 0, 0);
		idle();
		click("Settings");
		assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, started().getAction());

		// Once one picture sits in the sea cache folder, the save loads offline.
		pictures(new File(activity.getCacheDir(), "sea"), 1);
		loadGame().performItemClick(null, 0, 0);
		idle();
		assertEquals(YoPuzzle.PUZZLE_VIEW, currentView());
		assertNotEquals(0, session().saved.tiles.length);
	}
}
