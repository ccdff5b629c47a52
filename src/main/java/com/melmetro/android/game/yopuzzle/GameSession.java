package com.melmetro.android.game.yopuzzle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import image.PictureSource;
import model.SavedGame;
import model.Settings;
import model.Urls;
import util.NetworkUtils;

/**
 * The running game: a swap puzzle on the picture of each level. Two tiles are swapped at a time,
 * and a level is solved when every tile is home.
 */
public class GameSession {
	/** Answers of submitMasterName to its handler. */
	public static final int MASTER_ACCEPTED = 40;
	public static final int MASTER_REFUSED = 41;
	public static final int MASTER_FAILED = 42;

	public final Settings settings;
	public final SavedGame saved;
	private final PictureSource source;
	private Bitmap picture;

	public GameSession(YoPuzzle activity, SavedGame saved, PictureSource source) {
		this.settings = activity.settings;
		this.saved = saved;
		this.source = source;
	}

	public Bitmap getPicture() {
		if (picture == null)
			picture = source.getPicture(saved.level);
		return picture;
	}

	public File getPictureFile() {
		return source.getFile(saved.level);
	}

	/** Swaps the tiles of two cells; true when that solves the level, whose score then joins the total. */
	public boolean swap(int a, int b) {
		int[] tiles = saved.tiles;
		int tile = tiles[a];
		tiles[a] = tiles[b];
		tiles[b] = tile;
		saved.swaps++;
		if (!isSolved())
			return false;
		saved.total += getScore();
		return true;
	}

	public boolean isSolved() {
		for (int i = 0; i < saved.tiles.length; i++) {
			if (saved.tiles[i] != i)
				return false;
		}
		return true;
	}

	/** 10 a tile, less 5 a swap, never below 0. */
	public int getScore() {
		return Math.max(0, 10 * saved.tiles.length - 5 * saved.swaps);
	}

	public boolean isLastLevel() {
		return saved.level >= saved.pictureCount - 1;
	}

	/** The last level is solved. */
	public boolean isFinished() {
		return isLastLevel() && isSolved();
	}

	public void nextLevel() {
		saved.level++;
		saved.tiles = null;
		saved.swaps = 0;
		picture = null;
		saved.prepare();
	}

	/**
	 * Sends the name and the set's name to the game server off the main thread. The name prefills the
	 * next entry; accepted, it is kept as the master name and the server's reply goes to the handler;
	 * a 4xx status is a refusal.
	 */
	public void submitMasterName(final String name, final Handler handler) {
		settings.setPlayerName(name);
		final String form = "name=" + Uri.encode(name) + "&set=" + Uri.encode(saved.info.name);
		new Thread(() -> {
			try {
				String reply = NetworkUtils.text(Urls.server + "master", form);
				settings.setMasterName(name);
				handler.obtainMessage(MASTER_ACCEPTED, reply).sendToTarget();
			} catch (NetworkUtils.HttpError e) {
				handler.sendEmptyMessage(e.code < 500 ? MASTER_REFUSED : MASTER_FAILED);
			} catch (IOException e) {
				handler.sendEmptyMessage(MASTER_FAILED);
			}
		}).start();
	}
}
