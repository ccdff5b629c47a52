/*
 * Shows the result after a level. showLevelDone inflates the layout once and wires six buttons to
 * one listener. It sets which buttons are visible from the game type and the Settings flags,
 * spaces the buttons on tablets and writes the score lines. Each button sends a fixed what code to
 * the Handler and plays a sound. The setters read rootView, so showLevelDone must run before any
 * of them.
 */
package game.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleIceCream.R;

import model.Settings;
import model.SoundManager;
import util.AppInfo;

public class LevelDoneScreen {
	private final Context context;
	private final Handler handler;
	private final Settings settings;
	private View rootView;
	/**
	 * Set on every showLevelDone call. While it is true, setNextLevelVisible(true) is ignored.
	 */
	private boolean allLevelsDone	= false;

	public LevelDoneScreen(Context context, Handler handler, Settings settings) {
		this.context = context;
		this.handler = handler;
		this.settings = settings;
	}
	
	public View getRootView() {	return rootView; }
	
	public void showLevelDone(final int type, final boolean allDone, int score, int total) {
		allLevelsDone	= allDone;
		if (null == rootView) {
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.level_done, null, false);
		}

		rootView.setFocusable(false);
		rootView.setFocusableInTouchMode(false);
		rootView.setClickable(true);

		final Button btnAddToFavorite = rootView
			.findViewById(R.id.BtnAddToFavorites);
		if (null != btnAddToFavorite)
			btnAddToFavorite.setOnClickListener(clickListener);

		final Button btnSavepuzzlePic = rootView
			.findViewById(R.id.BtnSavePuzzlePic);
		if (null != btnSavepuzzlePic)
			btnSavepuzzlePic.setOnClickListener(clickListener);

		final Button btnSetWallpaper = rootView
			.findViewById(R.id.BtnSetWallpaper);
		if (null != btnSetWallpaper)
			btnSetWallpaper.setOnClickListener(clickListener);

		final Button btnNextLevel = rootView
			.findViewById(R.id.BtnNextLevel);
		if (null != btnNextLevel)
			btnNextLevel.setOnClickListener(clickListener);

		final Button btnShareWithFriends = rootView
			.findViewById(R.id.BtnSharePuzzlePic);
		if (null != btnShareWithFriends)
			btnShareWithFriends.setOnClickListener(clickListener);

		final Button btnMainMenu = rootView
			.findViewById(R.id.BtnMainMenu);
		if (null != btnMainMenu)
			btnMainMenu.setOnClickListener(clickListener);

		// only game types 6 and 1 can save or share the puzzle picture
		if (type == 6
				|| type == 1) {
			// Save also needs savePicture, while share is always shown for these types.
			rootView.findViewById(R.id.BtnSavePuzzlePic)
				.setVisibility(settings.savePicture ? View.VISIBLE
						: View.GONE);
			rootView.findViewById(R.id.BtnSharePuzzlePic).setVisibility(
				View.VISIBLE);
		} else {
			rootView.findViewById(R.id.BtnSavePuzzlePic).setVisibility(
				View.GONE);
			rootView.findViewById(R.id.BtnSharePuzzlePic).setVisibility(
				View.GONE);
		}

		// These two follow Settings on every call, overriding any earlier setFavoriteVisible or
		// setSavePicVisible state set through the setters.
		rootView.findViewById(R.id.BtnAddToFavorites).setVisibility(settings.favorites ? View.VISIBLE
						: View.GONE);
		rootView.findViewById(R.id.BtnSetWallpaper).setVisibility(settings.wallpaper ? View.VISIBLE
						: View.GONE);
		// Visibility is already decided at this point, and that order matters because only visible
		// buttons are counted. With density 2, large is 96 px and small is 32 px. The first
		// visible button other than next-level gets left 96 and right 32, the second gets left 32
		// and right 96, and so on. Hidden buttons don't advance idx, so the sides alternate only
		// among the buttons shown.
		if (AppInfo.isTablet()) {
			LinearLayout lout = rootView
					.findViewById(R.id.LinearLayout01);
			if (null != lout) {
				float scale = context.getResources().getDisplayMetrics().density;
				int large = (int) (3 * 16 * scale);
				int small = (int) (16 * scale);
				int idx = 0;
				for (int i = 0, n = lout.getChildCount(); i < n; i++) {
					View v = lout.getChildAt(i);
					if (v.getId() == R.id.BtnNextLevel)
						continue;
					if (v instanceof Button) {
						if (v.getVisibility() == View.VISIBLE) {
							// Children of a LinearLayout carry LinearLayout.LayoutParams, a
							// MarginLayoutParams subclass, so the cast holds. Top and bottom
							// margins are kept.
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v
									.getLayoutParams();
							if (idx % 2 == 0) {
								params.setMargins(large, params.topMargin,
										small, params.bottomMargin);
							} else {
								params.setMargins(small, params.topMargin,
										large, params.bottomMargin);
							}
							v.requestLayout();
							idx++;
						}
					}
				}
			}
		}

		// For example, score 120 and total 900 give the text_score string followed by 120, a
		// newline, then the text_total string followed by 900.
		TextView tv = rootView.findViewById(R.id.TextDoneMsg);
		tv.setText(
				context.getString(R.string.text_score) + score + '\n'
				+ context.getString(R.string.text_total) + total);
		
		// This runs after allLevelsDone is set. allDone true hides the next-level button and
		// allDone false shows it.
		setNextLevelVisible(!allDone);
	}
	
	public void setFavoriteVisible(boolean visible) {
		Button btnAddToFavorite = rootView
		.findViewById(R.id.BtnAddToFavorites);
		btnAddToFavorite.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setNextLevelVisible(boolean visible) {
		// Only a request to show is blocked. Hiding always goes through.
		if (allLevelsDone && visible)
			return;
		Button btn = rootView.findViewById(R.id.BtnNextLevel);
		btn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private final View.OnClickListener clickListener	= new View.OnClickListener() {
		
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.BtnAddToFavorites:
				handler.sendEmptyMessage(17);
				break;
			case R.id.BtnSavePuzzlePic:
				handler.sendEmptyMessage(23);
				break;
			case R.id.BtnSetWallpaper:
				handler.sendEmptyMessage(18);
				break;
			case R.id.BtnNextLevel:
				handler.sendEmptyMessage(16);
				break;
			case R.id.BtnSharePuzzlePic:
				handler.sendEmptyMessage(32);
				break;
			case R.id.BtnMainMenu:
				// This is the same what=-1 that the drift bottle screen's button sends.
				handler.sendEmptyMessage(-1);
				break;
			}
			SoundManager.playEffect(2);
		}
	};
	
	/**
	 * Unlike showLevelDone, this ignores both the game type and the savePicture flag.
	 */
	public void setSavePicVisible(boolean visible) {
		Button btnSavePuzzlePic = rootView
		.findViewById(R.id.BtnSavePuzzlePic);
		btnSavePuzzlePic.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
