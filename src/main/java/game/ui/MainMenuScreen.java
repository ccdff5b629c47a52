/*
 * Binds controls inside an already inflated main view. The constructor wires every button to one
 * shared listener, then builds the gallery and the mode selector, which both use the TextSwitcher
 * factory created just before them. A gallery position maps through gameTypeOrder to a game type,
 * and that type picks the title from the game_type strings. The mode is 0, 1 or 2 from the radio
 * buttons, and 2 swaps Start for Custom Game. Custom Game and Tour pass 3 or 8 and the selected
 * type to YoPuzzle.postMessage, and Back sends what=5.
 */
package game.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melmetro.android.game.yopuzzle.YoPuzzle;
import com.melmetro.android.game.yopuzzleIceCream.R;

import model.GridSize;
import model.SoundManager;

/**
 * Main menu: a gallery of game types plus mode radio buttons. Start posts what=0 with a
 * GridSize: the game type as width, the mode as height.
 */
public class MainMenuScreen {
	private String[] gameTypeNames	= null;
	private String[] modeNames	= null;
	private Handler handler;
	private TextSwitcher modeTitleSwitcher	= null;
	private int mode;
	private TextSwitcher gameTitleSwitcher;
	private Button startPlayButton;
	private Button customGameButton;
	private Button prevButton;
	private Button nextButton;
	private Gallery gameGallery;

	/**
	 * Maps gallery position to game type: position 0 is type 6 and position 1 is type 1, while
	 * types 7 and 8 sit at positions 6 and 7. Each type is also used as a 1-based index into the
	 * game_type names.
	 */
	public static final int[] gameTypeOrder	= {
			6,
			1,
			2,
			3,
			4,
			5,
			7,
			8
	};

	public MainMenuScreen(final Context context, View mainView, Handler handler) {
		this.handler = handler;
		ImageButton btnTour = mainView.findViewById(R.id.BtnTour);
		btnTour.setOnClickListener(clickListener);
		Button btnBack = mainView.findViewById(R.id.BtnGameBack);
		if (null != btnBack)
			btnBack.setOnClickListener(clickListener);
		Button btnStart = mainView.findViewById(R.id.BtnStartPlay);
		btnStart.setOnClickListener(clickListener);
		startPlayButton	= btnStart;
		Button btn = mainView.findViewById(R.id.BtnCustomGame);
		btn.setOnClickListener(clickListener);
		customGameButton = btn;
		btn = mainView.findViewById(R.id.BtnGamePrev);
		btn.setOnClickListener(clickListener);
		prevButton	= btn;
		btn = mainView.findViewById(R.id.BtnGameNext);
		btn.setOnClickListener(clickListener);
		nextButton = btn;
		// This must be assigned before setupGallery and setupModeSelector run, because both pass
		// it to setFactory.
		viewFactory = new ViewSwitcher.ViewFactory() {			public View makeView() {
				TextView textView	= new TextView(context);
				textView.setTextAppearance(context, R.style.TitleText);
				textView.setGravity(Gravity.CENTER);
				return textView;
			}
		};
		setupGallery(context, mainView);
		setupModeSelector(context, mainView);
	}
	
	private int getMode() { return mode; }
	
	private int getSelectedGameType() {
		// Assumes a gallery item is selected, because the position indexes gameTypeOrder directly.
		return	gameTypeOrder[gameGallery.getSelectedItemPosition()];
	}
	
	/**
	 * The sound plays before the switch, so it sounds for every click, radio buttons included.
	 */
	private View.OnClickListener clickListener	= new View.OnClickListener() {		public void onClick(View view) {
			SoundManager.playEffect(2);
			switch (view.getId()) {
			case R.id.RbChallengeMode:	setMode(0);	break;
			case R.id.RbKidMode:	setMode(1);	break;
			case R.id.RbCustomMode:	setMode(2);	break;
			case R.id.BtnCustomGame:
				YoPuzzle.postMessage(handler, 1, 3, getSelectedGameType());
				break;
			case R.id.BtnStartPlay:
				GridSize start	= new GridSize();
				start.width = getSelectedGameType();
				start.height = getMode();
				
				Message message = new Message();
				message.what = 0;
				message.obj = start;
				handler.sendMessage(message);
				break;
			case R.id.BtnTour:
				YoPuzzle.postMessage(handler, 1, 8, getSelectedGameType());
				break;
			case R.id.BtnGamePrev:	scrollGallery(gameGallery, false);	break;
			case R.id.BtnGameNext:	scrollGallery(gameGallery, true);	break;
			case R.id.BtnGameBack:
				handler.sendEmptyMessage(5);
				break;
			}
		}
	};

	private ViewSwitcher.ViewFactory viewFactory;

	private void setupModeSelector(Context context, View mainView) {
		Resources res = context.getResources();
		modeNames = res.getStringArray(R.array.game_mode);
		
		modeTitleSwitcher	= mainView.findViewById(R.id.mode_title);
		modeTitleSwitcher.setFactory(viewFactory);
		// Only the button whose mode id equals 0 starts checked, which matches setMode(0) on the
		// next line.
		setupRadioButtons(mainView, new int[] {R.id.RbChallengeMode, R.id.RbKidMode, R.id.RbCustomMode}, new int[] {0, 1, 2}, 0);
		setMode(0);
	}
	
	private void setupRadioButtons(View mainView, int[] radioButtonId, int[] modeIds, int currentMode) {
		// If the arrays differ in length, no radio button gets the listener, and mode clicks do
		// nothing.
		if (radioButtonId.length != modeIds.length) {
			return;
		}
		for (int i = 0; i < modeIds.length; i++) {
			RadioButton rb = mainView.findViewById(radioButtonId[i]);
			rb.setOnClickListener(clickListener);
			if (modeIds[i] == currentMode) {
				rb.setChecked(true);
			}
		}
		
	}
	
	private void setupGallery(final Context context, View mainView) {
		Resources res = context.getResources();
		gameTypeNames = res.getStringArray(R.array.game_type);
		gameTitleSwitcher	= mainView.findViewById(R.id.game_title);
		gameTitleSwitcher.setFactory(viewFactory);
		

		gameGallery = mainView.findViewById(R.id.game_gallery);
		common.ImageAdapter adapter = new common.ImageAdapter(context);
		// One image per entry, so adapter positions line up with gameTypeOrder indices.
		for (int i = 0; i < gameTypeOrder.length; i++) {
			// consecutive drawable resources, one per gallery entry
			adapter.addImage(R.drawable.game_type_6 + i);
		}
		adapter.setImageSize(100, 100);		//FIXME: hard code the image size.
		gameGallery.setAdapter(adapter);

		gameGallery.setClickable(true);
		gameGallery.setFocusable(true);
		gameGallery.setFocusableInTouchMode(true);

		gameGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				int type	= gameTypeOrder[position];
				// Types start at 1, so a type is one more than its name index. Position 0 gives
				// type 6, which reads name index 5.
				gameTitleSwitcher.setText(gameTypeNames[type -1]);
				// Position 0 disables prev, and the last position (7 of 8) disables next. The other
				// button is enabled, as a fling may come straight from the opposite end.
				if (position < 1) {
					prevButton.setEnabled(false);
					nextButton.setEnabled(true);
				} else if (position > (gameTypeOrder.length -2)) {
					nextButton.setEnabled(false);
					prevButton.setEnabled(true);
				} else {
					prevButton.setEnabled(true);
					nextButton.setEnabled(true);
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		gameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				SoundManager.playEffect(2);
			}
		});
	}
	
	/**
	 * Moves the selection by feeding the gallery a D-pad left or right key. onItemSelected then
	 * updates the title and the prev and next buttons just as it does for a fling.
	 */
	private int scrollGallery(Gallery gallery, boolean next) {
		KeyEvent event	= new KeyEvent(KeyEvent.ACTION_DOWN, 0);
		gallery.onKeyDown(next ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, event);
		return gallery.getSelectedItemPosition();
	}

	private void setMode(int newMode) {
		// Values of 3 or more are dropped and leave mode unchanged.
		if (newMode >= 3)
			return;
		mode	= newMode;
		modeTitleSwitcher.setText(modeNames[newMode]);
		// Mode 2 hides Start and shows Custom Game, so what=0 can only be sent while mode is 0 or
		// 1.
		if (2 == newMode) {
			startPlayButton.setVisibility(View.GONE);
			customGameButton.setVisibility(View.VISIBLE);
		} else {
			startPlayButton.setVisibility(View.VISIBLE);
			customGameButton.setVisibility(View.GONE);
		}
		
	}
}
