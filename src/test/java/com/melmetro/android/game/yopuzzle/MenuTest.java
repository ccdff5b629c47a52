/*
 * Drives the main menu, its dialogs, store links, settings, the quit flow and interstitial timing
 * through the activity that AppTest starts. Each test acts by clicking views by id or text,
 * pressing back or posting numbered messages, then checks the current view, dialog actions,
 * started intents and private fields read by reflection. Offline cases return to the main menu and
 * call goOffline(), so one test covers both network states.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import model.MenuView;
import model.PendingRequest;
import model.PuzzleRef;
import model.SessionState;

public class MenuTest extends AppTest {
	private static final String PACKAGE = "com.melmetro.android.game.yopuzzleIceCream";
	private static final String OWN_PAGE = "market://details?id=com.melmetro.yopuzzle_pure";

	/**
	 * Acts on the dialog now showing, so it may only be called while the settings dialog is open.
	 */
	private static void check(int id, boolean checked) {
		((CheckBox) dialog().findViewById(id)).setChecked(checked);
	}

	private void back() {
		// The key event passed is null; idling afterwards lets the resulting screen or dialog
		// change run before the caller asserts.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idle();
	}

	private int menuState() {
		// Reads the private menu view by reflection; the tests below assert 0 for the new-game
		// list online, 21 offline and 4 for the more menu.
		return ((MenuView) getField(activity, "menuView")).getState();
	}

	/** The README's start command: starts the app and saves a picture of its screen as target/start.png. */
	@Test
	public void startShowsMainMenu() throws Exception {
		start();
		assertEquals(YoPuzzle.MAIN_MENU, currentView());
		assertTrue(activity.findViewById(R.id.BtnNewGame).isShown());
		assertNotNull(activity.findViewById(R.id.logo).getAnimation());
		TextView rate = activity.findViewById(R.id.tv_sign_status);
		assertNotEquals(0, rate.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
		assertEquals(1, activity.soundManager.getMusic());
		assertNotNull(getField(activity, "bannerAd"));
		assertNotNull(getField(activity, "interstitialAd"));
		assertNotNull(getField(activity, "rewardedAd"));

		// The first draw starts the logo animation, idle runs it, and the second draw captures the
		// screen; FileOutputStream throws if the target folder does not exist.
		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture)); // starts the rocking of the logo
		idle();
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	@Test
	public void newGameListsSourcesOnlineAndOffline() {
		start();
		click(R.id.BtnNewGame);
		assertEquals(YoPuzzle.MENU_VIEW, currentView());
		assertEquals(0, menuState());
		click("Search pictures");
		assertEquals(YoPuzzle.IMAGE_SEARCH, currentView());

		// Going back first means the next click rebuilds the new-game list in offline mode,
		// without the search entry.
		post(1, null); // the main menu
		goOffline();
		click(R.id.BtnNewGame);
		assertEquals(21, menuState());
		assertTrue(views("Search pictures").isEmpty());
	}

	@Test
	public void moreIsMenuStateFourOnlineAndAsksForNetworkOffline() {
		start();
		click(R.id.BtnMainMore);
		assertEquals(4, menuState());
		click("Share");
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));

		// Offline, more stays on the main menu and raises the no-connection dialog; Settings opens
		// wireless settings, and No on a second try leaves the screen unchanged.
		post(1, null);
		goOffline();
		click(R.id.BtnMainMore);
		assertEquals(YoPuzzle.MAIN_MENU, currentView());
		assertEquals(YoPuzzle.DLG_NO_CONNECTION, dialog().getAction());
		click("Settings");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
		click(R.id.BtnMainMore);
		click(activity.getString(android.R.string.no));
		assertEquals(YoPuzzle.MAIN_MENU, currentView());
	}

	@Test
	public void storePagesAndLinks() {
		start();
		click(R.id.tv_sign_status);
		assertEquals(OWN_PAGE, started().getDataString());
		// Message 7 opens this package's store page and sets the rated flag, while the underlined
		// text and messages 13 and 21 with "load" open OWN_PAGE.
		post(7, null);
		assertEquals("market://details?id=" + PACKAGE, started().getDataString());
		assertTrue(activity.settings.rated);
		for (int message : new int[] {13, 21}) {
			post(message, "load");
			assertEquals(OWN_PAGE, started().getDataString());
		}
		// Message 3 opens the games list, with the package and version 1.0 as query parameters.
		post(3, null);
		assertEquals("http://www.games.example/m/games/android/list?package=" + PACKAGE + "&version=1.0", started().getDataString());
	}

	@Test
	public void backStepsThroughScreensThenAsksToQuit() {
		start();
		click(R.id.BtnNewGame);
		click("My pictures");
		assertEquals(YoPuzzle.LOCAL_ALBUM, currentView());
		back();
		assertEquals(YoPuzzle.MENU_VIEW, currentView());
		back();
		assertEquals(YoPuzzle.MAIN_MENU, currentView());
		// Back is pressed before each choice so the quit dialog can be tried with More games, then
		// Rate, and Quit comes last because it finishes the activity.
		back();
		assertEquals(YoPuzzle.DLG_ASK_TO_QUIT, dialog().getAction());
		click("More games");
		assertTrue(started().getDataString().startsWith("http://www.games.example/"));
		back();
		click("Rate");
		assertTrue(started().getDataString().startsWith("market://"));
		back();
		click("Quit");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsAreStoredAndSurviveARestart() {
		start();
		// Message 6 opens the settings dialog; Yes applies the unchecked boxes at once, so music
		// stops, and the restart notice appears.
		post(6, null);
		check(R.id.cb_sound, false);
		check(R.id.cb_music, false);
		check(R.id.cb_set_wallpaper, false);
		((Spinner) dialog().findViewById(R.id.sp_screen_modes)).setSelection(2);
		click(activity.getString(android.R.string.yes));
		assertEquals(0, activity.soundManager.getMusic());
		assertEquals(activity.getString(R.string.msg_need_restart), ShadowToast.getTextOfLatestToast());

		// Cancel discards the unchecked box, so favorites stays on.
		post(6, null);
		check(R.id.cb_add_to_favorites, false);
		click(activity.getString(android.R.string.cancel));
		assertTrue(activity.settings.favorites);

		// Starting again must bring back the stored values; checking music and pressing Yes
		// restarts it.
		start();
		assertFalse(activity.settings.sound);
		assertFalse(activity.settings.music);
		assertFalse(activity.settings.wallpaper);
		assertEquals(2, activity.settings.screenMode);
		assertEquals(YoPuzzle.MAIN_MENU, currentView()); // portrait mode on a phone in portrait
		post(6, null);
		check(R.id.cb_music, true);
		click(activity.getString(android.R.string.yes));
		assertEquals(1, activity.soundManager.getMusic());
	}

	@Test
	public void aboutShowsVersionAndContact() {
		start();
		post(8, null);
		// The about text must match exactly one view: the about_ver string and version, then the
		// remaining lines joined by newlines.
		assertEquals(1, views(activity.getString(R.string.about_ver) + " 1.0\nAndroid Free\n\nwww.games.example\n\nCopyright the game's makers").size());
		click("Contact");
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getScheme());
	}

	@Test
	public void fullVersionSetStaysLocked() {
		start();
		click(R.id.BtnMainMore);
		click("Full version pictures");
		// The full-version set asks to buy; Buy opens OWN_PAGE and leaves the new-game menu
		// showing.
		assertEquals(YoPuzzle.ASK_TO_BUY, dialog().getAction());
		click("Buy");
		assertEquals(OWN_PAGE, started().getDataString());
		assertEquals(YoPuzzle.MENU_VIEW, currentView());
	}

	@Test
	public void pendingRequestIsDroppedByMessagesElevenAndTwelve() {
		start();
		// Message 4 with a pending request opens the game choice screen, and message 11 then
		// clears the stored request.
		post(4, new PendingRequest(new PuzzleRef("Beach", "Beach", 0, 0, null)));
		assertEquals(YoPuzzle.CHOICE_GAME, currentView());
		post(11, null);
		assertNull(getField(activity, "pendingRequest"));
	}

	@Test
	public void dialogsReportHowTheyClosedOnce() {
		start();
		List<Integer> heard = new ArrayList<>();
		// The null entry closes the dialog without a button; only that pass builds a non-modal
		// dialog, since setModal gets button != null.
		for (String button : new String[] {"Yes", "No", "More games", null}) {
			AppDialog.Builder builder = new AppDialog.Builder(activity).setTitle("Title").setMessage("Message")
					.setListener((dialog, which) -> heard.add(which)).setPositiveButton("Yes").setNegativeButton("No");
			builder.setModal(button != null).create(7, true).show();
			if (button == null) {
				dialog().dismiss();
				idle();
			} else {
				click(button);
			}
			assertEquals(7, dialog().getAction());
		}
		// Yes, No and More games report 2, 3 and 4, a dismiss reports 1, and four entries prove
		// each close is heard once; the last, non-modal dialog lets touches outside it pass to the
		// window behind.
		assertEquals(Arrays.asList(2, 3, 4, 1), heard);
		assertTrue((dialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);
	}

	@Test
	public void interstitialsWaitAGrowingInterval() throws Exception {
		start();
		// The activity's own listener is kept before the ad is swapped, so the hidden callback can
		// still be sent to it.
		var hidden = (MaxAdListener) getField(getField(activity, "interstitialAd"), "listener");
		// The ad is always ready and only counts calls, so whether an ad shows depends only on the
		// activity's timing.
		var ad = new MaxInterstitialAd("test", activity) {
			int shown, loads;

			@Override
			public void loadAd() {
				loads++;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void showAd() {
				shown++;
			}
		};
		setField(activity, "interstitialAd", ad);
		// On each pass, a last showing 5 seconds too recent shows nothing, while one exactly the
		// delay ago shows one ad and moves adDelay to the next entry. For example, 115 seconds ago
		// shows nothing; 120 seconds ago shows one ad and sets 180; after 360 it returns to 120.
		long now = System.currentTimeMillis() / 1000;
		int[] delays = {120, 180, 240, 300, 360, 120};
		for (int i = 0; i < 5; i++) {
			setField(activity, "lastShownTime", now - delays[i] + 5);
			post(80, null);
			assertEquals(i, ad.shown);
			setField(activity, "lastShownTime", now - delays[i]);
			post(80, null);
			post(80, null); // none right after an ad
			assertEquals(i + 1, ad.shown);
			assertEquals(delays[i + 1], (int) getField(activity, "adDelay"));
		}
		// Messages 81 and 82 each show one interstitial, taking the count from 5 to 7.
		post(81, null); // no rewarded ad is ready: the interstitial instead
		post(82, null);
		assertEquals(7, ad.shown);
		int loads = ad.loads;
		// Hiding an ad must load the next one.
		hidden.onAdHidden(null);
		assertEquals(loads + 1, ad.loads);

		// In an ad-free session even an overdue ad is skipped; the static flag is reset before the
		// assertion, so a failure cannot leave it set for other tests.
		setStaticField(SessionState.class, "adFree", true);
		setField(activity, "lastShownTime", 0L);
		post(80, null);
		setStaticField(SessionState.class, "adFree", false);
		assertEquals(7, ad.shown);
	}
}
