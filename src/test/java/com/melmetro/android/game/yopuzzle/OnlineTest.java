/*
 * Runs the picture search and master-name flows against a local GameServer holding three pictures,
 * whose address reaches the app through the games.server system property. Background results are
 * awaited with waitFor, and a paused worker looper holds a search back to test leaving the screen
 * mid-request.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.os.Handler;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.File;

import model.PendingRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

public class OnlineTest extends AppTest {
	private GameServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 takes a free port, so the address comes from url() after the server has started.
		server = new GameServer(pictures(new File(RuntimeEnvironment.getApplication().getDataDir(), "server"), 3), 0);
		System.setProperty("games.server", server.url());
	}

	@After
	public void stop() {
		server.stop();
		// The property is cleared so a later test does not reach this stopped server.
		System.clearProperty("games.server");
	}

	private void search(String words) {
		((EditText) activity.findViewById(R.id.search_words)).setText(words);
		activity.findViewById(R.id.BtnSearch).performClick();
	}

	private void assertNotice(int text) throws InterruptedException {
		// Waits for the toast, then asserts, so a timeout reports the text that was actually
		// shown.
		waitFor(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchPlaysThePicturesFound() throws Exception {
		start();
		click(R.id.BtnNewGame);
		click("Search pictures");
		search(" ");
		assertNotice(R.string.text_no_words);
		// The server lists only names that hold every word, so zzz matches nothing.
		search("p1 zzz");
		assertNotice(R.string.text_no_match);
		// Pausing the search worker holds the request until the screen has been left; the check
		// afterwards shows the late result did not change the screen.
		var worker = shadowOf(((Handler) getField(getField(activity, "searchView"), "worker")).getLooper());
		worker.pause();
		search("p png");
		post(5, null); // leaving stops the search
		worker.idle();
		idle();
		assertEquals(YoPuzzle.MENU_VIEW, currentView());
		worker.unPause();
		click("Search pictures");
		search("p png");
		waitFor(() -> currentView() == YoPuzzle.CHOICE_GAME);
		PendingRequest pending = getField(activity, "pendingRequest");
		// Search results come back as source type 2, and each picture found is cached in a folder
		// named by the words joined with an underscore.
		assertEquals(2, pending.source.type);
		assertEquals(3, new File(activity.getCacheDir(), "p_png").list().length);
		post(5, null);
		server.stop();
		search("p png");
		// Once the server has stopped, the search shows the no-answer notice.
		assertNotice(R.string.text_no_answer);
	}

	/** The drift bottle's message once it shows. */
	private String bottle() {
		TextView message = activity.findViewById(R.id.TextBottleMsg);
		// Returns null until the message is shown, so waitFor can poll it.
		return message != null && message.isShown() ? message.getText().toString() : null;
	}

	private int masterPage() {
		return ((ViewFlipper) activity.findViewById(R.id.MasterFlipper)).getDisplayedChild();
	}

	/** The name the entry showed. */
	private String submitAfterTheLastLevel(String name) throws Exception {
		// Plays a one-level set in challenge mode, so solving it reaches the master name entry.
		play(1, R.id.RbChallengeMode);
		solve();
		EditText entry = activity.findViewById(R.id.EnterMasterName);
		String shown = entry.getText().toString();
		entry.setText(name);
		click(R.id.BtnSubmit);
		return shown;
	}

	@Test
	public void anAcceptedMasterNameGetsTheDriftBottle() throws Exception {
		submitAfterTheLastLevel("Ann Lee");
		waitFor(() -> bottle() != null);
		// The server wraps the name in bold tags, but the bottle shows plain text; the server
		// counts masters per set, so the second run, which sends the kept name without a new
		// entry, is master 2.
		assertEquals("Ann Lee is master number 1 of Beach", bottle());
		assertEquals("Ann Lee", activity.settings.masterName);
		click(R.id.BtnMainMenu);
		assertEquals(YoPuzzle.MAIN_MENU, currentView());

		play(1, R.id.RbChallengeMode); // the kept name is sent at once
		solve();
		waitFor(() -> bottle() != null);
		assertEquals("Ann Lee is master number 2 of Beach", bottle());
	}

	@Test
	public void aRefusedOrUnsentNameSaysSo() throws Exception {
		// The server refuses names with anything but letters, digits and spaces, so page 2 shows;
		// with the server stopped, page 3 shows, submit stays for another try, and the entry still
		// holds the refused name.
		submitAfterTheLastLevel("Ann <b>");
		waitFor(() -> masterPage() == 2);
		assertEquals(2, masterPage());

		server.stop();
		assertEquals("Ann <b>", submitAfterTheLastLevel("Ann Lee"));
		waitFor(() -> masterPage() == 3);
		assertEquals(3, masterPage());
		assertTrue(activity.findViewById(R.id.BtnSubmit).isShown());
	}
}
