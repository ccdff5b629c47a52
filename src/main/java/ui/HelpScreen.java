/*
 * Fills the help page's title and text for a game type; its back button sends message 5 to the
 * handler it was given.
 */
package ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzle.YoPuzzle;
import com.melmetro.android.game.yopuzzleIceCream.R;

/**
 * How to play a game type.
 */
public class HelpScreen {
	private final YoPuzzle activity;
	private final TextView title;
	private final TextView text;

	public HelpScreen(YoPuzzle activity, View view, final Handler handler) {
		this.activity = activity;
		title = view.findViewById(R.id.help_title);
		text = view.findViewById(R.id.help_text);
		view.findViewById(R.id.BtnHelpBack).setOnClickListener(v -> handler.sendEmptyMessage(5));
	}

	public void show(int type) {
		// Types start at 1 and the array at 0, so type 1 shows the first name.
		title.setText(activity.getResources().getStringArray(R.array.game_type)[type - 1]);
		// The text takes type + 2 and type + 1; for type 6 these are 8 and 7.
		text.setText(activity.getString(R.string.help_text, type + 2, type + 1));
	}
}
