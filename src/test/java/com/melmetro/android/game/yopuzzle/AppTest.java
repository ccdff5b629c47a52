/*
 * Base for Robolectric tests that build the YoPuzzle activity and drive it as a player: posting
 * messages to its handler, clicking views by id or exact text, tapping board cells, and writing
 * picture albums into the app's files folder. The activity's private fields handler, puzzleView,
 * currentView and the view's session are read by reflection, so renaming them breaks these
 * helpers. After each action the main looper is idled so posted messages run before the test
 * checks state; start or play must run first, since activity is null until then.
 */
package com.melmetro.android.game.yopuzzle;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import model.PendingRequest;
import model.PuzzleRef;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	YoPuzzle activity;

	YoPuzzle start() {
		// setup runs create, start and resume; the idle then runs what those posted.
		activity = Robolectric.buildActivity(YoPuzzle.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		// Advances the main looper's clock by one second and runs what falls due, which covers
		// delayed posts such as the overlay's 600 ms hide.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times 50 ms, about five seconds, for work on a background thread; it
		// returns quietly if done never holds, so the caller asserts afterwards.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	void post(int what, Object obj) {
		Handler handler = getField(activity, "handler");
		handler.obtainMessage(what, obj).sendToTarget();
		idle();
	}

	GameSession session() {
		return getField(getField(activity, "puzzleView"), "session");
	}

	void tap(int cell) {
		PuzzleView view = getField(activity, "puzzleView");
		int side = session().saved.side;
		int size = Math.min(view.getWidth(), view.getHeight());
		// The board is a centered square of side min(width, height) split into side by side cells;
		// cell c sits at column c % side, row c / side. Example: a 400 by 300 view with side 2
		// gives size 300, and cell 3 lands at x 50 + 1.5 * 150 = 275, y 0 + 1.5 * 150 = 225.
		float x = (view.getWidth() - size) / 2f + (cell % side + 0.5f) * size / side;
		float y = (view.getHeight() - size) / 2f + (cell / side + 0.5f) * size / side;
		// A down and an up at one point make a single tap on that cell.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	void solve() {
		int[] tiles = session().saved.tiles;
		// For each slot i, j searches from i for the tile numbered i and, if it sits elsewhere,
		// cells i and j are tapped in turn. Example: tiles {1, 0, 2, 3} tap cells 0 and 1, then
		// find 1, 2 and 3 in place.
		for (int i = 0, j = 0; i < tiles.length; i++, j = i) {
			while (tiles[j] != i)
				j++;
			if (j != i) {
				tap(i);
				tap(j);
			}
		}
		idle();
	}

	/** Plays an album of new pictures with the first game type. */
	void play(int pictures, int modeButton) throws Exception {
		album("Beach", pictures);
		start();
		// Asks for the Beach album with mode 0 through message 4, which opens the choice screen
		// where the mode and start buttons are clicked.
		request(new PuzzleRef("Beach", "Beach", 0, 0, null), 0);
		click(modeButton);
		click(com.melmetro.android.game.yopuzzleIceCream.R.id.BtnStartPlay);
	}

	void request(PuzzleRef set, int mode) {
		PendingRequest request = new PendingRequest(set);
		request.mode = mode;
		post(4, request);
	}

	int currentView() {
		return getField(activity, "currentView");
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The views showing exactly the text, in the dialog on top or else the activity. */
	List<View> views(String text) {
		ArrayList<View> found = new ArrayList<>();
		AppDialog dialog = dialog();
		// Searches the latest dialog while it shows, and the activity's window otherwise.
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// FIND_VIEWS_WITH_TEXT matches part of a text regardless of case, so views whose whole
		// text differs are dropped.
		found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
		return found;
	}

	void click(String text) {
		// Clicks the first exact match; get(0) throws when none is showing.
		views(text).get(0).performClick();
		idle();
	}

	static AppDialog dialog() {
		return (AppDialog) ShadowDialog.getLatestDialog();
	}

	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	static void goOffline() {
		// Clears the active network so NetworkUtils.isOnline returns false.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static File pictures(File folder, int count) throws Exception {
		folder.mkdirs();
		for (int i = 0; i < count; i++) {
			Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
			// Each picture is a 60 by 60 PNG in one hue, i * 50 degrees, so p0 and p1 differ.
			new Canvas(picture).drawColor(Color.HSVToColor(new float[] {i * 50, 1, 1}));
			try (FileOutputStream out = new FileOutputStream(new File(folder, "p" + i + ".png"))) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return folder;
	}

	static File album(String name, int count) throws Exception {
		// Writes count pictures into albums/<name> under the app's files folder and returns that
		// folder.
		return pictures(new File(RuntimeEnvironment.getApplication().getFilesDir(), "albums/" + name), count);
	}
}
