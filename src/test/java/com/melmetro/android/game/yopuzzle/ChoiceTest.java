/*
 * Drives the game-choice screen opened by a request for the two-picture Beach album: the gallery
 * of eight game types and its arrows, choosing a type and mode to start a puzzle, the custom side,
 * the help page, the dialog offering to continue a saved set, and requests whose mode picks a game
 * without the gallery. openChoice leaves every test at CHOICE_GAME; assertGame checks that the
 * puzzle shows and reads type, mode and side from the session's saved game.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleIceCream.R;

import game.ui.MainMenuScreen;
import model.GridSize;
import model.PendingRequest;
import model.PuzzleRef;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChoiceTest extends AppTest {
	private final PuzzleRef beach = new PuzzleRef("Beach", "Beach", 0, 0, null);

	@Before
	public void openChoice() throws Exception {
		album("Beach", 2);
		start();
		request(beach, 0);
		// Message 4 with mode 0 opens the choice screen rather than a game.
		assertEquals(YoPuzzle.CHOICE_GAME, currentView());
		// no scroll animation: the test looper's clock stands still
		((Gallery) activity.findViewById(R.id.game_gallery)).setAnimationDuration(0);
	}

	/** Both views of a switcher: the title shown and the one before. */
	private String text(int switcherId) {
		TextSwitcher switcher = activity.findViewById(switcherId);
		// contains then passes whichever of the two children holds the title.
		return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
	}

	private void assertGame(int type, int mode, int side) {
		assertEquals(YoPuzzle.PUZZLE_VIEW, currentView());
		assertEquals(type, session().saved.gameType);
		assertEquals(mode, session().saved.mode);
		assertEquals(side, session().saved.side);
	}

	@Test
	public void galleryShowsTheEightPinnedPicturesAndMoves() {
		Gallery gallery = activity.findViewById(R.id.game_gallery);
		assertEquals(8, gallery.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			// Each item id is a resource named game_type_ plus the type at that place in
			// MainMenuScreen.gameTypeOrder, so the gallery follows that array's order.
			int id = (int) gallery.getAdapter().getItemId(i);
			assertEquals("game_type_" + MainMenuScreen.gameTypeOrder[i], activity.getResources().getResourceEntryName(id));
		}
		// The first item is Expert, so Prev starts disabled; one Next reaches Starter and six more
		// reach the eighth, Grand master, where Next turns off.
		assertTrue(text(R.id.game_title).contains("Expert"));
		assertFalse(activity.findViewById(R.id.BtnGamePrev).isEnabled());
		click(R.id.BtnGameNext);
		assertTrue(text(R.id.game_title).contains("Starter"));
		assertTrue(activity.findViewById(R.id.BtnGamePrev).isEnabled());
		for (int i = 0; i < 6; i++)
			click(R.id.BtnGameNext);
		assertTrue(text(R.id.game_title).contains("Grand master"));
		assertFalse(activity.findViewById(R.id.BtnGameNext).isEnabled());
		click(R.id.BtnGameBack);
		assertEquals(YoPuzzle.MAIN_MENU, currentView());
	}

	@Test
	public void startPlaysTheChosenTypeAndMode() {
		click(R.id.BtnGameNext);
		click(R.id.RbKidMode);
		assertTrue(text(R.id.mode_title).contains("Kid"));
		click(R.id.BtnStartPlay);
		// The second item with kid mode starts type 1 in mode 1 on a 2 by 2 board, named after the
		// album.
		assertGame(1, 1, 2);
		assertEquals(2, session().saved.pictureCount);
		assertEquals("Beach", session().saved.info.name);
	}

	@Test
	public void customGamePlaysTheChosenSide() {
		click(R.id.RbCustomMode);
		// Custom mode hides the start button; BtnCustomGame opens the custom screen instead.
		assertEquals(View.GONE, activity.findViewById(R.id.BtnStartPlay).getVisibility());
		click(R.id.BtnCustomGame);
		assertEquals(YoPuzzle.CUSTOM_GAME, currentView());
		assertEquals("Expert", ((TextView) activity.findViewById(R.id.custom_title)).getText().toString());
		((SeekBar) activity.findViewById(R.id.custom_seek)).setProgress(3);
		// Progress 3 gives side 5, stored in the settings before start.
		assertEquals(5, activity.settings.customSide);
		click(R.id.BtnCustomStart);
		// A custom Expert game is type 6 in mode 2 with the side chosen.
		assertGame(6, 2, 5);
		// Message 5 from the puzzle goes back to the custom screen with the same type, not to the
		// gallery.
		post(5, null); // back to the type shown before
		assertEquals(YoPuzzle.CUSTOM_GAME, currentView());
		assertEquals("Expert", ((TextView) activity.findViewById(R.id.custom_title)).getText().toString());
	}

	@Test
	public void tourShowsHowToPlay() {
		click(R.id.BtnTour);
		assertEquals(YoPuzzle.GAME_HELP, currentView());
		assertEquals("Expert", ((TextView) activity.findViewById(R.id.help_title)).getText().toString());
		// Expert is type 6, and HelpScreen puts type + 2 into the text, giving 8 by 8.
		assertTrue(((TextView) activity.findViewById(R.id.help_text)).getText().toString().contains("8 by 8"));
		click(R.id.BtnHelpBack);
		assertEquals(YoPuzzle.CHOICE_GAME, currentView());
	}

	@Test
	public void aSetWithASaveOffersToContinueIt() {
		click(R.id.BtnStartPlay);
		// Leaving by message 5 saves the game, so the next request for Beach finds it and brings
		// the SIMILAR_GAME dialog.
		post(5, null); // back: the game is saved
		request(beach, 0);
		assertEquals(YoPuzzle.SIMILAR_GAME, dialog().getAction());
		click("Continue");
		// Continue goes to the saved-games list, while New game goes back to the choice screen.
		assertEquals(YoPuzzle.LOAD_GAME, currentView());
		request(beach, 0);
		click("New game");
		assertEquals(YoPuzzle.CHOICE_GAME, currentView());
	}

	@Test
	public void typeFivePlaysAtOnceWhenTheGameHasTheType() {
		PendingRequest request = new PendingRequest(new PuzzleRef("Beach", "Beach", 5, 5, null));
		request.size = new GridSize();
		request.size.width = 9;
		post(4, request);
		// A width of 9 brings the NOT_GAME dialog, answered yes; a width of 3 and height of 1 then
		// start type 3 in mode 1 on a 4 by 4 board at once.
		assertEquals(YoPuzzle.NOT_GAME, dialog().getAction());
		click(activity.getString(android.R.string.yes));
		request.size.width = 3;
		request.size.height = 1;
		post(4, request);
		assertGame(3, 1, 4);
	}

	@Test
	public void requestModesChooseTheGame() throws Exception {
		PendingRequest challenge = new PendingRequest(beach);
		challenge.mode = 3;
		challenge.kind = 1;
		// Message 9 with mode 3 and kind 1 asks through the CHMASTER dialog; yes starts type 6 in
		// mode 0 on an 8 by 8 board at level 1.
		post(9, challenge);
		assertEquals(YoPuzzle.CHMASTER, dialog().getAction());
		click(activity.getString(android.R.string.yes));
		assertGame(6, 0, 8);
		assertEquals(1, session().saved.level);

		// Mode 2 still shows the choice screen, and start gives an Expert game in mode 2 on a 4 by
		// 4 board.
		request(beach, 2);
		click(R.id.BtnStartPlay);
		assertGame(6, 2, 4);

		// An album with no pictures stays on the choice screen and shows the text_no_picture
		// toast.
		album("Empty", 0);
		request(new PuzzleRef("Empty", "Empty", 0, 0, null), 0);
		click(R.id.BtnStartPlay);
		assertEquals(YoPuzzle.CHOICE_GAME, currentView());
		assertEquals(activity.getString(R.string.text_no_picture), ShadowToast.getTextOfLatestToast());
	}
}
