/*
 * Holds the player's settings as public fields, filled by load from the private "settings"
 * preferences, where each field's initializer is the default for a key that is absent. Callers
 * read the fields directly and change them through the setters, which set the field and apply that
 * one key, so an instance must come from load before any setter runs. validate puts an
 * out-of-range screen mode or board side back to its default.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings, kept in SharedPreferences. Each setter also stores its value.
 */
public class Settings {
	public boolean sound = true;
	public boolean music = true;
	public boolean savePicture = true;
	public boolean favorites = true;
	public boolean wallpaper = true;
	/** 0 automatic, 1 landscape, 2 portrait. */
	public int screenMode;
	public boolean rated;
	/** Board side of a custom game, 2 to 10. */
	public int customSide = 4;
	/** Prefills the master name entry. */
	public String playerName = "";
	/** The name the game server last accepted, null before any. */
	public String masterName;

	public final boolean interstitialEnabled = true;
	public final boolean rewardedEnabled = true;
	public final boolean bannerEnabled = true;

	/**
	 * Set only by load; an instance made with new has none, so its setters cannot store anything.
	 */
	private SharedPreferences prefs;

	public static Settings load(Context context) {
		Settings s = new Settings();
		SharedPreferences p = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		s.prefs = p;
		s.sound = p.getBoolean("sound", s.sound);
		s.music = p.getBoolean("music", s.music);
		s.savePicture = p.getBoolean("savePicture", s.savePicture);
		s.favorites = p.getBoolean("favorites", s.favorites);
		s.wallpaper = p.getBoolean("wallpaper", s.wallpaper);
		s.screenMode = p.getInt("screenMode", s.screenMode);
		s.rated = p.getBoolean("rated", s.rated);
		s.customSide = p.getInt("customSide", s.customSide);
		s.playerName = p.getString("playerName", s.playerName);
		// Unlike the other keys, masterName falls back to null rather than its field, so it stays
		// null until setMasterName has stored a name.
		s.masterName = p.getString("masterName", null);
		return s;
	}

	/** Brings stored values that are out of range back to their defaults. */
	public void validate() {
		// load does not check ranges, so values stay as stored until this runs. Example: a stored
		// screenMode of 3 becomes 0 and a customSide of 12 becomes 4.
		if (screenMode < 0 || screenMode > 2)
			screenMode = 0;
		if (customSide < 2 || customSide > 10)
			customSide = 4;
	}

	/** A game type the game has. */
	public static boolean isSupported(int type) {
		// Game types are numbered 1 to 8, so 0 and 9 both give false.
		return type >= 1 && type <= 8;
	}

	/**
	 * Each setter changes the field at once, while apply writes the key to storage in the
	 * background.
	 */
	public void setSound(boolean value) { sound = value; prefs.edit().putBoolean("sound", value).apply(); }

	public void setMusic(boolean value) { music = value; prefs.edit().putBoolean("music", value).apply(); }

	public void setSavePicture(boolean value) { savePicture = value; prefs.edit().putBoolean("savePicture", value).apply(); }

	public void setFavorites(boolean value) { favorites = value; prefs.edit().putBoolean("favorites", value).apply(); }

	public void setWallpaper(boolean value) { wallpaper = value; prefs.edit().putBoolean("wallpaper", value).apply(); }

	public void setScreenMode(int value) { screenMode = value; prefs.edit().putInt("screenMode", value).apply(); }

	public void setRated(boolean value) { rated = value; prefs.edit().putBoolean("rated", value).apply(); }

	public void setCustomSide(int value) { customSide = value; prefs.edit().putInt("customSide", value).apply(); }

	public void setPlayerName(String value) { playerName = value; prefs.edit().putString("playerName", value).apply(); }

	public void setMasterName(String value) { masterName = value; prefs.edit().putString("masterName", value).apply(); }
}
