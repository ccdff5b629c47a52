package model;

import android.content.Context;
import android.media.MediaPlayer;

import com.melmetro.android.game.yopuzzleIceCream.R;

/**
 * The app's one sound player: a click effect and two music tracks, 1 for the menus and 2 for the
 * puzzle. A sound that cannot be opened (MediaPlayer.create gives null) stays silent.
 */
public class SoundManager {
	private static SoundManager instance;

	private final Context context;
	private boolean soundEnabled = true;
	private boolean musicEnabled = true;
	private int music;
	private MediaPlayer player;

	private SoundManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SoundManager getInstance(Context context) {
		if (instance == null)
			instance = new SoundManager(context);
		return instance;
	}

	/** Plays the click; the effect number of every caller is the click. */
	public static void playEffect(int effect) {
		if (instance == null || !instance.soundEnabled)
			return;
		MediaPlayer click = MediaPlayer.create(instance.context, R.raw.click);
		if (click != null) {
			click.setOnCompletionListener(MediaPlayer::release);
			click.start();
		}
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled)
			stopMusic();
	}

	/** The track playing, 0 for none. */
	public int getMusic() {
		return music;
	}

	public void playMusic(int track) {
		if (!musicEnabled)
			return;
		stopMusic();
		music = track;
		player = MediaPlayer.create(context, track == 2 ? R.raw.music_puzzle : R.raw.music_menu);
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
	}

	public void stopMusic() {
		music = 0;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void pause() {
		if (player != null)
			player.pause();
	}

	public void resume() {
		if (player != null)
			player.start();
	}

	public void release() {
		stopMusic();
		instance = null;
	}
}
