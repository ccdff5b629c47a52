/*
 * Draws the session's board as a square of side by side cells, each showing the slice of the
 * picture that belongs to the tile it holds, and turns taps into a selection and then a swap
 * through GameSession. When a swap solves the level the game is written, the level-done screen is
 * laid over the board, plus the all-done screen on the last level, and the activity is told. The
 * overlay screens post codes to the private handler, which onScreenMessage turns into actions.
 * start must run before play; after clear, drawing, touches and screen messages are ignored.
 */
package com.melmetro.android.game.yopuzzle;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import game.ui.DriftBottleScreen;
import game.ui.LevelAllDoneScreen;
import game.ui.LevelDoneScreen;
import image.PictureStore;
import model.PuzzleRef;
import model.SoundManager;
import util.StreamUtils;

/**
 * The board of the running game. Tap a tile, then another, to swap them. The game screens of
 * game.ui are laid over the board and post their own codes to this view's handler.
 */
public class PuzzleView extends FrameLayout {
	private final YoPuzzle activity;
	private final Handler activityHandler;
	/**
	 * Built on the main looper, so messages sent from another thread, such as the MASTER_ replies
	 * handled below, run on the UI thread where views may be changed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this::onScreenMessage);
	private final Paint paint = new Paint();
	private GameSession session;
	/**
	 * -1 means no cell is selected; otherwise it is a cell index, row * side + col.
	 */
	private int selected = -1;
	private LevelDoneScreen doneScreen;
	private LevelAllDoneScreen allDoneScreen;
	private DriftBottleScreen bottleScreen;

	public PuzzleView(YoPuzzle activity, Handler handler) {
		super(activity);
		this.activity = activity;
		this.activityHandler = handler;
		// A FrameLayout skips onDraw by default, so drawing must be switched on for the board to
		// appear.
		setWillNotDraw(false);
		setBackgroundColor(Color.BLACK);
	}

	public void start(GameSession session) {
		// Removes the overlays and selection of any earlier game before the new screens are made.
		clear();
		this.session = session;
		doneScreen = new LevelDoneScreen(activity, handler, activity.settings);
		allDoneScreen = new LevelAllDoneScreen(activity, handler, session);
		bottleScreen = new DriftBottleScreen(activity, handler);
		// A game loaded in a solved state shows the level-done screens at once instead of a board
		// to play.
		if (session.isSolved())
			showLevelDone();
	}

	public boolean isCurrent(String id) {
		return session != null && session.saved.id.equals(id);
	}

	/** Writes the game, unless it is over. */
	public void onPause() {
		// prepare also writes the file; a finished game is not written again here.
		if (session != null && !session.isFinished())
			session.saved.prepare();
	}

	public void onResume() {
		invalidate();
	}

	public void clear() {
		session = null;
		selected = -1;
		removeAllViews();
		invalidate();
	}

	/** The square of the board, centred in the view. */
	private Rect board() {
		// For a 1080 by 1920 view the board is 1080 square, with left 0 and top 420.
		int size = Math.min(getWidth(), getHeight());
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (session == null)
			return;
		Bitmap picture = session.getPicture();
		Rect board = board();
		int side = session.saved.side;
		// A float cell keeps the rounding per edge; 1080 over a side of 7 gives about 154.3
		// pixels.
		float cell = board.width() / (float) side;
		for (int i = 0; i < side * side; i++) {
			int tile = session.saved.tiles[i];
			// Cell i sits at column i % side and row i / side; with side 4, cell 6 is column 2,
			// row 1.
			Rect to = new Rect((int) (board.left + i % side * cell), (int) (board.top + i / side * cell),
					(int) (board.left + (i % side + 1) * cell), (int) (board.top + (i / side + 1) * cell));
			// With no picture, only the cell outlines are drawn.
			if (picture != null) {
				// The slice comes from the tile's home position, so tile 6 on side 4 takes column
				// 2, row 1 of the picture, and the picture is whole when every cell holds its own
				// index.
				float w = picture.getWidth() / (float) side, h = picture.getHeight() / (float) side;
				Rect from = new Rect((int) (tile % side * w), (int) (tile / side * h),
						(int) ((tile % side + 1) * w), (int) ((tile / side + 1) * h));
				canvas.drawBitmap(picture, from, to, null);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(i == selected ? 6 : 1);
			paint.setColor(i == selected ? Color.YELLOW : Color.DKGRAY);
			canvas.drawRect(to, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (session == null)
			return false;
		// Every other action is still consumed, since the view must accept the down event to
		// receive the up that acts.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		Rect board = board();
		// Taps in the bars beside the square are consumed but do nothing.
		if (!board.contains((int) event.getX(), (int) event.getY()))
			return true;
		int side = session.saved.side;
		// With width 1080, side 4 and x 600 this gives 600 * 4 / 1080 = 2.2, column 2;
		// Rect.contains excludes the right and bottom edges, so the index stays below side.
		int col = (int) ((event.getX() - board.left) * side / board.width());
		int row = (int) ((event.getY() - board.top) * side / board.height());
		tap(row * side + col);
		return true;
	}

	private void tap(int cell) {
		SoundManager.playEffect(2);
		// A first tap selects, a tap on the same cell unselects, and a tap on another cell swaps
		// the two.
		if (selected < 0) {
			selected = cell;
		} else if (selected == cell) {
			selected = -1;
		} else {
			boolean solved = session.swap(selected, cell);
			selected = -1;
			if (solved) {
				// Writes the solved board now, since onPause skips a finished game and a loaded
				// solved game goes straight to the done screen.
				session.saved.prepare();
				showLevelDone();
			}
		}
		invalidate();
	}

	private void showLevelDone() {
		boolean last = session.isLastLevel();
		doneScreen.showLevelDone(session.saved.gameType, last, session.getScore(), session.saved.total);
		// addOverlay skips a view that is already attached, so showing the screens twice does not
		// add them twice.
		addOverlay(doneScreen.getRootView());
		if (last) {
			allDoneScreen.show(session.saved.mode == 0);
			addOverlay(allDoneScreen.getRootView());
			// Code 23 with the set's name goes to the activity only on the last level; code 80
			// follows every solved level.
			activityHandler.obtainMessage(23, session.saved.info.name).sendToTarget();
		}
		activityHandler.sendEmptyMessage(80);
	}

	private void addOverlay(View view) {
		if (view.getParent() == null)
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private boolean onScreenMessage(Message message) {
		// Messages that arrive after clear, such as a late server reply, are dropped.
		if (session == null)
			return true;
		switch (message.what) {
			case 16:
				// nextLevel shuffles and writes the new level; removing all views takes every
				// overlay off the board.
				session.nextLevel();
				removeAllViews();
				invalidate();
				break;
			case 17:
				try {
					File file = session.getPictureFile();
					// Album "Favorites" with type 0 places the copy under the app's albums,
					// keeping the set's type as its origin.
					PuzzleRef favorite = new PuzzleRef(file.getName(), "Favorites", 0, session.saved.info.type, null);
					File target = PictureStore.createFile(activity, favorite);
					// The files are equal when the game is already played from Favorites, so
					// nothing is copied.
					if (!target.equals(file)) // a picture of Favorites is already there
						StreamUtils.copy(new FileInputStream(file), new FileOutputStream(target));
					// The favorite button hides only on success; after an IOException it stays for
					// another try.
					doneScreen.setFavoriteVisible(false);
				} catch (IOException e) {
					Log.d("-[ YoPuzzle2 ]-", "Favorite not saved", e);
				}
				break;
			case 23:
				if (savePicture() != null)
					doneScreen.setSavePicVisible(false);
				break;
			case 18:
				try {
					WallpaperManager.getInstance(activity).setBitmap(session.getPicture());
				} catch (IOException e) {
					Log.d("-[ YoPuzzle2 ]-", "Wallpaper not set", e);
				}
				break;
			case 32: {
				// Each share saves a new copy of the picture and shares its content URI.
				Uri uri = savePicture();
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					YoPuzzle.startActivitySafely(activity, Intent.createChooser(intent, activity.getString(R.string.share_with)));
				}
				break;
			}
			case -1:
				YoPuzzle.postMessage(activityHandler, 1, YoPuzzle.MAIN_MENU, 0);
				break;
			case 25:
				activityHandler.sendEmptyMessage(7);
				break;
			case 20:
				activityHandler.sendEmptyMessage(3);
				break;
			case 27:
				// Takes off only the all-done screen, leaving the level-done screen over the
				// board.
				removeView(allDoneScreen.getRootView());
				break;
			case GameSession.MASTER_ACCEPTED:
				bottleScreen.show();
				addOverlay(bottleScreen.getRootView());
				bottleScreen.setMessage((String) message.obj);
				break;
			case GameSession.MASTER_REFUSED:
				allDoneScreen.showNameError();
				break;
			case GameSession.MASTER_FAILED:
				allDoneScreen.showSubmitRetry();
				break;
		}
		return true;
	}

	/** Puts the picture of the level into the device's pictures; null when that fails. */
	private Uri savePicture() {
		ContentValues values = new ContentValues();
		// The name gets ".jpg" and the data is always JPEG, whatever the stored file's format.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, session.getPictureFile().getName() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The content resolver gives null when no row could be made.
		if (uri == null)
			return null;
		try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
			// RuntimeException is caught too, so a picture that cannot be decoded, for which
			// getPicture gives null, ends as a null result rather than a crash.
			session.getPicture().compress(Bitmap.CompressFormat.JPEG, 90, out);
			return uri;
		} catch (IOException | RuntimeException e) {
			Log.d("-[ YoPuzzle2 ]-", "Picture not saved", e);
			return null;
		}
	}
}
