package com.melmetro.android.game.yopuzzle;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleIceCream.R;

import model.GridSize;
import model.SoundManager;

/**
 * The custom game of a type: the player picks the board side (2 to 10, kept in Settings), and
 * Start posts message 0 with the type in custom mode.
 */
public class ModeView {
	private final YoPuzzle activity;
	private final TextView title;
	private final TextView sideText;
	private int type;

	public ModeView(YoPuzzle activity, View view, final Handler handler, int type) {
		this.activity = activity;
		title = view.findViewById(R.id.custom_title);
		sideText = view.findViewById(R.id.custom_side);
		SeekBar seek = view.findViewById(R.id.custom_seek);
		seek.setMax(8);
		seek.setProgress(activity.settings.customSide - 2);
		showSide();
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				ModeView.this.activity.settings.setCustomSide(progress + 2);
				showSide();
			}

			public void onStartTrackingTouch(SeekBar bar) { }

			public void onStopTrackingTouch(SeekBar bar) { }
		});
		view.findViewById(R.id.BtnCustomStart).setOnClickListener(v -> {
			SoundManager.playEffect(2);
			GridSize size = new GridSize();
			size.width = this.type;
			size.height = 2;
			handler.obtainMessage(0, size).sendToTarget();
		});
		setMode(type);
	}

	/** Shows a type; 0, which Back passes, keeps the type shown before. */
	public void setMode(int type) {
		if (type > 0)
			this.type = type;
		title.setText(activity.getResources().getStringArray(R.array.game_type)[this.type - 1]);
	}

	private void showSide() {
		int side = activity.settings.customSide;
		sideText.setText(activity.getString(R.string.text_board_side, side, side));
	}
}
