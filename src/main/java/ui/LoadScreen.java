/*
 * Lists the saved games each time show runs: the dispatcher reads every ".yo" file in the app's
 * files folder on its background thread into SavedGame objects, then sets a new adapter on the
 * main thread. Another show or a hide cancels the pending listing under the id "load", so a late
 * result is never applied. Rows are built in code, a text and a delete button; a row tap sends
 * message 17 and a delete sends message 18, each with its SavedGame.
 */
package ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzle.YoPuzzle;
import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.SavedGame;
import model.SoundManager;
import util.TaskDispatcher;

/**
 * The saved games, listed in the background each time the screen shows. A row plays its game
 * (message 17); its delete button removes it (message 18).
 */
public class LoadScreen {
	private final YoPuzzle activity;
	private final TaskDispatcher dispatcher;
	private final Handler handler;
	private final ListView list;

	public LoadScreen(YoPuzzle activity, TaskDispatcher dispatcher, View view, Handler handler) {
		this.activity = activity;
		this.dispatcher = dispatcher;
		this.handler = handler;
		list = view.findViewById(R.id.load_list);
		list.setEmptyView(view.findViewById(R.id.load_empty));
		list.setOnItemClickListener((parent, row, position, id) -> {
			SoundManager.playEffect(2);
			handler.obtainMessage(17, parent.getItemAtPosition(position)).sendToTarget();
		});
	}

	public void show() {
		// Filled on the background thread and read only by the done step, which the dispatcher
		// posts after the work has finished.
		final List<SavedGame> games = new ArrayList<>();
		dispatcher.run("load", () -> {
			// listFiles gives null when the folder cannot be read; that counts as no saved games.
			File[] files = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".yo"));
			for (File file : files == null ? new File[0] : files) {
				SavedGame saved = new SavedGame(activity);
				// A file that load rejects is left out of the list.
				if (saved.load(file.getPath()))
					games.add(saved);
			}
		}, () -> list.setAdapter(new Adapter(games)));
	}

	public void hide() {
		// Once cancelled, the dispatcher drops the result step, so the list keeps its old adapter.
		dispatcher.cancel("load");
	}

	public void release() {
		hide();
		list.setAdapter(null);
	}

	private class Adapter extends ArrayAdapter<SavedGame> {
		Adapter(List<SavedGame> games) {
			super(activity, 0, games);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SavedGame saved = getItem(position);
			LinearLayout row = new LinearLayout(activity);
			TextView text = new TextView(activity);
			// gameType - 1 picks the name because types start at 1; the level shows one-based, so
			// level 0 reads as 1.
			text.setText(activity.getString(R.string.text_save_row,
					activity.getResources().getStringArray(R.array.game_type)[saved.gameType - 1],
					saved.info.name, saved.level + 1, saved.pictureCount));
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			Button delete = new Button(activity);
			delete.setText(R.string.btn_delete);
			// Not focusable, so the row itself still takes the list's item clicks.
			delete.setFocusable(false);
			delete.setOnClickListener(v -> {
				SoundManager.playEffect(2);
				// The row leaves the adapter at once; the SavedGame itself goes to the handler
				// with message 18.
				remove(saved);
				handler.obtainMessage(18, saved).sendToTarget();
			});
			row.addView(delete);
			return row;
		}
	}
}
