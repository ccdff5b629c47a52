/*
 * Covers adding a picture through the document picker to the Gallery album, and choosing an album
 * to play. Album rows are read by rendering the list adapter's views.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.File;
import java.io.FileInputStream;

import model.PendingRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PictureTest extends AppTest {
	/**
	 * Each row renders as one TextView holding the album name and its picture count.
	 */
	private String row(int position) {
		ListView list = activity.findViewById(R.id.album_list);
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void aPickedPictureGoesToTheGalleryAlbum() throws Exception {
		// One picture is written to a cache folder and served later as the picked document.
		File picked = pictures(new File(start().getCacheDir(), "device"), 1);
		click(R.id.BtnNewGame);
		click("Add a picture");
		// The picker is started with request code 1 and wraps an open-document intent.
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, forResult.requestCode);
		Intent pick = forResult.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

		Uri uri = Uri.parse("content://device/pictures/1");
		// The content URI reads from the prepared file, and the result is delivered as a picker
		// would; the copy under albums/Gallery must have the same length.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(new File(picked, "p0.png")));
		shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		assertEquals(YoPuzzle.LOCAL_ALBUM, currentView());
		assertEquals("Gallery (1)", row(0));
		File[] stored = new File(activity.getFilesDir(), "albums/Gallery").listFiles();
		assertEquals(new File(picked, "p0.png").length(), stored[0].length());
	}

	@Test
	public void albumScreenListsAlbumsAndAsksForOne() throws Exception {
		start();
		click(R.id.BtnNewGame);
		click("My pictures");
		// With no albums, the empty notice is visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.album_empty).getVisibility());
		album("Beach", 2);
		album("Alps", 1);
		// Leaving and reopening the screen lists the albums made in the meantime, with Alps before
		// Beach.
		post(5, null);
		click("My pictures");
		assertEquals("Alps (1)", row(0));
		assertEquals("Beach (2)", row(1));
		ListView list = activity.findViewById(R.id.album_list);
		// Position 1 is Beach, which opens the game choice with an album source of type 0.
		list.performItemClick(null, 1, 1);
		idle();
		assertEquals(YoPuzzle.CHOICE_GAME, currentView());
		PendingRequest pending = getField(activity, "pendingRequest");
		assertEquals("Beach", pending.source.album);
		assertEquals(0, pending.source.type);
	}
}
