/*
 * One background HandlerThread runs the searches one after another. Each press of Search raises
 * the counter and queues find with the new number; find fetches the server's list of names,
 * downloads each picture into the cache album named by the encoded words, then on the UI thread
 * sends the set as message 4 or shows a toast. Raising the counter by a new search, onLeave or
 * release makes an older search skip its remaining downloads and drop its result.
 */
package com.melmetro.android.game.yopuzzle;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.FileOutputStream;
import java.io.IOException;

import image.PictureStore;
import model.PendingRequest;
import model.PuzzleRef;
import model.SoundManager;
import model.Urls;
import util.NameUtils;
import util.NetworkUtils;
import util.StreamUtils;

/**
 * Image search: asks the game server for pictures of the words, downloads them into the cache
 * folder of those words, then asks for them as a set (type 2).
 */
public class SearchView {
	private final YoPuzzle activity;
	private final Handler handler;
	private final EditText words;
	private final HandlerThread thread = new HandlerThread("search");
	private final Handler worker;
	/** Counts searches; a search whose number is no longer current drops its result. */
	private volatile int search;

	public SearchView(YoPuzzle activity, View view, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		words = view.findViewById(R.id.search_words);
		thread.start();
		worker = new Handler(thread.getLooper());
		view.findViewById(R.id.BtnSearch).setOnClickListener(v -> {
			SoundManager.playEffect(2);
			final String text = words.getText().toString().trim();
			if (text.isEmpty()) {
				Toast.makeText(activity, R.string.text_no_words, Toast.LENGTH_SHORT).show();
				return;
			}
			// The counter is raised only on the UI thread; being volatile, the worker sees the new
			// value between downloads.
			final int number = ++search;
			worker.post(() -> find(text, number));
		});
	}

	private void find(String text, int number) {
		PuzzleRef found = null;
		int notice = R.string.text_no_match;
		try {
			String album = NameUtils.encode(text);
			for (String name : NetworkUtils.text(Urls.server + "search?q=" + Uri.encode(text), null).split("\n")) {
				// Once stale, the loop passes over the remaining names without downloading them.
				if (name.isEmpty() || number != search)
					continue;
				PuzzleRef picture = new PuzzleRef(NameUtils.encode(name), album, 2, 2, null);
				StreamUtils.copy(NetworkUtils.open(Urls.server + "pictures/" + Uri.encode(name), null),
						new FileOutputStream(PictureStore.createFile(activity, picture)));
				// Set after each successful download, so a result exists once any picture is in;
				// an IOException on any name ends the loop and reports no answer.
				found = new PuzzleRef(text, album, 2, 2, null);
			}
		} catch (IOException e) {
			notice = R.string.text_no_answer;
		}
		final PuzzleRef result = found;
		final int message = notice;
		activity.runOnUiThread(() -> {
			// Checked again here, since a newer search may have started while this one ran.
			if (number != search)
				return;
			if (result != null)
				handler.obtainMessage(4, new PendingRequest(result)).sendToTarget();
			else
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		});
	}

	/** Stops a running search. */
	public void onLeave() {
		search++;
	}

	public void release() {
		onLeave();
		// Quitting drops the queued searches; a running one finishes but its result is dropped.
		thread.quit();
	}
}
