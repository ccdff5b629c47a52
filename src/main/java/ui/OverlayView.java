package ui;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melmetro.android.game.yopuzzle.YoPuzzle;

/**
 * A strip at the top of every screen with a progress indicator, shown while a screen comes in.
 * While blocking, the strip takes the touches on it.
 */
public class OverlayView {
	private static final long LOADING_TIME = 600;

	private final Handler handler;
	private final FrameLayout view;
	private final ProgressBar progress;
	private final Runnable hide = this::hideLoading;

	public OverlayView(YoPuzzle activity, Handler handler) {
		this.handler = handler;
		view = new FrameLayout(activity);
		progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		view.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public View getView() {
		return view;
	}

	/** Shows the indicator for the time a screen takes to come in. */
	public void showLoading() {
		progress.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hide);
		handler.postDelayed(hide, LOADING_TIME);
	}

	public void hideLoading() {
		handler.removeCallbacks(hide);
		progress.setVisibility(View.GONE);
	}

	public void setBlocking(boolean blocking) {
		view.setClickable(blocking);
	}
}
