package model;

import android.widget.Button;
import android.widget.LinearLayout;
import android.view.Gravity;
import android.view.View;

import com.melmetro.android.game.yopuzzle.YoPuzzle;
import com.melmetro.android.game.yopuzzleIceCream.R;

/**
 * A column of buttons for the menu state: 0 online and 21 offline list the picture sources (the
 * search only online), 4 is "More" of the main menu.
 */
public class MenuView {
	/** Label, then a picture set type (0 and up) or, negated, a message for the activity. */
	private static final int[][] SOURCES = {
			{R.string.menu_my_pictures, 1}, {R.string.menu_add_picture, 3}, {R.string.menu_search, 4},
			{R.string.settings, -6}, {R.string.about, -8}};
	private static final int[][] MORE = {
			{R.string.btn_more_games, -3}, {R.string.menu_full_version, 6}, {R.string.menu_share, -19},
			{R.string.btn_rate_game, -7}};

	private final YoPuzzle activity;
	private final UiController controller;
	private final LinearLayout view;
	private int state;

	public MenuView(YoPuzzle activity, UiController controller) {
		this.activity = activity;
		this.controller = controller;
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
	}

	public View getView() {
		return view;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		refresh();
	}

	/** Builds the buttons of the current state again. */
	public void refresh() {
		view.removeAllViews();
		for (final int[] item : state == 4 ? MORE : SOURCES) {
			if (item[1] == 4 && state == 21)
				continue;
			Button button = new Button(activity);
			button.setText(item[0]);
			button.setOnClickListener(v -> {
				SoundManager.playEffect(2);
				if (item[1] < 0)
					controller.post(-item[1]);
				else
					controller.request(new PuzzleRef(activity.getString(item[0]), null, item[1], item[1], null));
			});
			view.addView(button);
		}
	}

	public void release() {
		view.removeAllViews();
	}
}
