package model;

import android.os.Handler;

import com.melmetro.android.game.yopuzzle.YoPuzzle;

/**
 * What the menu and the album screen post through to the activity. Nothing is posted while it has
 * no handler.
 */
public class UiController {
	private Handler handler;

	public UiController(YoPuzzle activity) {
	}

	public void setUIHandler(Handler handler) {
		this.handler = handler;
	}

	/** Asks for a picture set: message 4 with a request of mode 0. */
	public void request(PuzzleRef puzzle) {
		if (handler != null)
			handler.obtainMessage(4, new PendingRequest(puzzle)).sendToTarget();
	}

	public void post(int what) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}
}
