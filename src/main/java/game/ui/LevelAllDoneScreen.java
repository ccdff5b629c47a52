/*
 * In new-game mode, show opens the name flipper on the entry page. If settings already hold a
 * masterName, it goes straight to the sending page and submits that name. The submit button checks
 * the typed name and passes it, with the Handler, to GameSession.submitMasterName. The caller
 * later moves the flipper to the failure or refused page through showSubmitRetry or showNameError.
 * Close, rate and more only send what codes 27, 25 and 20.
 */
package game.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleIceCream.R;

import model.SoundManager;

/**
 * Screen shown once every level is done. The layout is inflated on the first show and reused, and
 * the button listeners are set again on each call.
 */
public class LevelAllDoneScreen {
	private Context context;
	private com.melmetro.android.game.yopuzzle.GameSession game;
	private View rootView;
	private Handler handler;
	
	public LevelAllDoneScreen(Context context, Handler handler, com.melmetro.android.game.yopuzzle.GameSession game) {
		this.context = context;
		this.game = game;
		this.handler = handler;
	}
	
	public View getRootView() {	return rootView; }
	
	/**
	 * When bNewGameMode is false, only the buttons are wired. The flipper and the submit button
	 * keep whatever state they last had.
	 */
	public void show(boolean bNewGameMode) {
		if (null == rootView) {
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.level_all_done, null, false);
		}

		rootView.setFocusable(false);
		rootView.setFocusableInTouchMode(false);
		rootView.setClickable(true);

		final Button btnClose = rootView.findViewById(R.id.BtnClose);
		if (null != btnClose)
			btnClose.setOnClickListener(clickListener);
		final Button btnRateGame = rootView
			.findViewById(R.id.BtnRateGame);
		if (null != btnRateGame)
			btnRateGame.setOnClickListener(clickListener);

		final Button btnMoreGame = rootView
			.findViewById(R.id.BtnMoreGame);
		if (null != btnMoreGame)
			btnMoreGame.setOnClickListener(clickListener);

		if (bNewGameMode) {
			final Button btnSubmit = rootView.findViewById(R.id.BtnSubmit);
			if (null != btnSubmit) {
				btnSubmit.setVisibility(View.VISIBLE);
				btnSubmit.setOnClickListener(clickListener);
			}
			
			ViewFlipper flipper = rootView.findViewById(R.id.MasterFlipper);
			flipper.setVisibility(View.VISIBLE);
			flipper.setDisplayedChild(enterNameState);
			
			EditText et = rootView.findViewById(R.id.EnterMasterName);
			String preSetName = game.settings.masterName;
			// A stored masterName skips entry: the sending page shows and the name is submitted at
			// once, with no button press. Otherwise the field is prefilled with playerName.
			if (preSetName != null) {
				flipper.setDisplayedChild(sendingState);
				game.submitMasterName(preSetName, handler);			
			} else {
				et.setText(game.settings.playerName);
			}
		}
	}

	private View.OnClickListener clickListener	= new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.BtnClose:
				handler.sendEmptyMessage(27);
				break;
			case R.id.BtnRateGame:
				handler.sendEmptyMessage(25);
				break;
			case R.id.BtnMoreGame:
				handler.sendEmptyMessage(20);
				break;
			case R.id.BtnSubmit:
				EditText et = rootView.findViewById(R.id.EnterMasterName);
				String name = et.getText().toString();
				if (null != name)
					name = name.trim();
				
				// The trimmed length decides the outcome. "   " gives text_no_name, "Al" (2
				// characters) or a 31-character name gives text_invalid_name, and 3 to 30
				// characters are submitted.
				if (null == name || 0 == name.length()) {
					Toast.makeText(context, R.string.text_no_name, Toast.LENGTH_SHORT).show();
				} else if (name.length() < 3 || name.length() > 30) {
					Toast.makeText(context, R.string.text_invalid_name, Toast.LENGTH_SHORT).show();
				} else {
					ViewFlipper flipper = rootView.findViewById(R.id.MasterFlipper);
					flipper.setDisplayedChild(sendingState);
					// Hiding the button blocks a second submit while sending. showSubmitRetry
					// makes it visible again.
					view.setVisibility(View.GONE);
					game.submitMasterName(name, handler);
					
				}
				break;
			}
			// Plays for every click, including a rejected submit.
			SoundManager.playEffect(2);
		}
	};
	
	/**
	 * Needs show to have run first, because rootView is null until then.
	 */
	public void showSubmitRetry() {
		ViewFlipper flipper = rootView.findViewById(R.id.MasterFlipper);
		flipper.setDisplayedChild(sendFailedState);
		Button btn = rootView.findViewById(R.id.BtnSubmit);
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * These are the child indices of MasterFlipper: entry, sending, refused and failed.
	 */
	private final int enterNameState	= 0;
	private final int sendingState	= 1;
	private final int nameRefusedState	= 2;
	private final int sendFailedState = 3;
	
	/**
	 * Like showSubmitRetry, this needs show to have run first. It leaves the submit button as it
	 * is.
	 */
	public void showNameError() {
		ViewFlipper flipper = rootView.findViewById(R.id.MasterFlipper);
		flipper.setDisplayedChild(nameRefusedState);
	}
}
