package model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * One game, kept in the file id.yo of the app's files: the picture set, the game type and mode,
 * the level, and the board of the level as the player left it.
 */
public class SavedGame {
	public String id;
	public PuzzleRef info;
	/** Game type, 1 to 8. */
	public int gameType;
	/** 0 challenge, 1 kid, 2 custom. */
	public int mode;
	/** The mode of the request that started the game. */
	public int requestMode;
	/** The current level, from 0. */
	public int level;
	public int pictureCount;
	/** Tiles a side of the board. */
	public int side;
	/** The tile at each cell, row by row; null until the level is prepared. */
	public int[] tiles;
	public int swaps;
	public int total;

	private final Context context;

	public SavedGame(Context context) {
		this.context = context;
	}

	/** A new game with a new id. The side follows the type and mode, or the custom side of Settings. */
	public void setup(int width, int height, int mode, PuzzleRef source, GridSize size) {
		id = UUID.randomUUID().toString();
		info = source;
		gameType = width;
		this.mode = height;
		requestMode = mode;
		side = height == 0 ? width + 2 : height == 1 ? width + 1 : Settings.load(context).customSide;
	}

	private File file() {
		return new File(context.getFilesDir(), id + ".yo");
	}

	/** Shuffles the board of the current level if it has none, never solved, then writes the file. */
	public void prepare() {
		if (tiles == null) {
			Random random = new Random();
			tiles = new int[side * side];
			for (int i = 0; i < tiles.length; i++) {
				int j = random.nextInt(i + 1);
				tiles[i] = tiles[j];
				tiles[j] = i;
			}
			boolean solved = true;
			for (int i = 0; i < tiles.length; i++)
				solved &= tiles[i] == i;
			if (solved) {
				tiles[0] = 1;
				tiles[1] = 0;
			}
		}
		Properties p = new Properties();
		p.setProperty("id", id);
		p.setProperty("name", info.name);
		p.setProperty("album", info.album);
		p.setProperty("type", "" + info.type);
		p.setProperty("origin", "" + info.origin);
		p.setProperty("gameType", "" + gameType);
		p.setProperty("mode", "" + mode);
		p.setProperty("requestMode", "" + requestMode);
		p.setProperty("level", "" + level);
		p.setProperty("pictureCount", "" + pictureCount);
		p.setProperty("side", "" + side);
		StringBuilder order = new StringBuilder();
		for (int tile : tiles)
			order.append(order.length() > 0 ? "," : "").append(tile);
		p.setProperty("tiles", order.toString());
		p.setProperty("swaps", "" + swaps);
		p.setProperty("total", "" + total);
		try (OutputStream out = new FileOutputStream(file())) {
			p.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** False for a file that cannot be read as a game. */
	public boolean load(String path) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(in);
			info = new PuzzleRef(p.getProperty("name"), p.getProperty("album"), num(p, "type"),
					num(p, "origin"), null);
			gameType = num(p, "gameType");
			mode = num(p, "mode");
			requestMode = num(p, "requestMode");
			level = num(p, "level");
			pictureCount = num(p, "pictureCount");
			side = num(p, "side");
			String[] order = p.getProperty("tiles").split(",");
			tiles = new int[order.length];
			for (int i = 0; i < order.length; i++)
				tiles[i] = Integer.parseInt(order[i]);
			swaps = num(p, "swaps");
			total = num(p, "total");
			id = p.getProperty("id");
			return info.name != null && id != null && tiles.length == side * side;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	private static int num(Properties p, String key) {
		return Integer.parseInt(p.getProperty(key));
	}

	public void delete() {
		file().delete();
	}
}
