/*
 * Lists the album folders under PictureStore.albums, one row per album with its picture count,
 * rebuilt by refresh, which the constructor calls once. A tap plays the click and sends a
 * PuzzleRef naming the album twice, with zeros, through the controller as a picture-set request.
 */
package ui;

import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melmetro.android.game.yopuzzle.YoPuzzle;
import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.File;
import java.util.Arrays;

import image.PictureSource;
import image.PictureStore;
import model.PuzzleRef;
import model.SoundManager;
import model.UiController;

/**
 * The player's albums with their picture counts. Tapping one asks for it as a picture set.
 */
public class AlbumScreen {
	private final YoPuzzle activity;
	private final ListView list;
	/**
	 * Kept in step with the adapter's rows, so the click listener finds a row's album by position.
	 */
	private String[] albums = new String[0];

	public AlbumScreen(YoPuzzle activity, View view, Handler handler, final UiController controller) {
		this.activity = activity;
		list = view.findViewById(R.id.album_list);
		list.setEmptyView(view.findViewById(R.id.album_empty));
		list.setOnItemClickListener((parent, row, position, id) -> {
			SoundManager.playEffect(2);
			controller.request(new PuzzleRef(albums[position], albums[position], 0, 0, null));
		});
		refresh();
	}

	/** Lists the albums again. */
	public void refresh() {
		// listFiles gives null when the folder is missing or unreadable; both arrays are then
		// empty and the list shows its empty view.
		File[] folders = PictureStore.albums(activity).listFiles(File::isDirectory);
		albums = new String[folders == null ? 0 : folders.length];
		String[] rows = new String[albums.length];
		// Folders share one parent, so sorting by path puts the albums in name order.
		if (folders != null)
			Arrays.sort(folders);
		for (int i = 0; i < albums.length; i++) {
			albums[i] = folders[i].getName();
			// Each count loads the album's pictures through PictureSource, so refresh does one
			// load per album on the calling thread.
			int count = PictureSource.load(activity, new PuzzleRef(albums[i], albums[i], 0, 0, null)).getCount();
			rows[i] = activity.getString(R.string.text_album_row, albums[i], count);
		}
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
	}

	public void release() {
		list.setAdapter(null);
	}
}
