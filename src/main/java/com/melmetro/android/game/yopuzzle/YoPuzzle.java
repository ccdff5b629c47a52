/*
 * Runs the whole puzzle app from one activity: every screen is a child of a single ViewFlipper,
 * and switchView moves between them by index while recording each visit on viewStack so the back
 * key can unwind it. Screens and helper views post integer codes through the shared
 * MessageHandler, and dispatchMessage turns each code into navigation, a dialog, a saved-game
 * action or an ad request. A chosen puzzle travels as pendingRequest from handleGameAction to
 * startPicturePuzzle, which builds a SavedGame and hands a GameSession to puzzleView.
 * Interstitial, rewarded and banner ads are loaded after the AppLovin SDK initializes, and
 * interstitials are paced by a growing time interval.
 */
package com.melmetro.android.game.yopuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.safedk.android.utils.Logger;
import com.melmetro.android.game.yopuzzleIceCream.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import model.MenuView;
import model.GridSize;
import model.PendingRequest;
import model.PuzzleRef;
import model.SavedGame;
import model.SessionState;
import model.Settings;
import model.SoundManager;
import model.UiController;
import model.Urls;

import util.AppInfo;
import util.NameUtils;
import util.NetworkUtils;
import util.StreamUtils;
import util.TaskDispatcher;

import image.PictureSource;
import image.PictureStore;

import ui.AlbumScreen;
import ui.HelpScreen;
import ui.LoadScreen;
import game.ui.MainMenuScreen;
import ui.OverlayView;

public class YoPuzzle extends Activity {

	/**
	 * Application context, used for settings, sound, network checks and saved-game loading so
	 * those helpers do not hold the activity itself.
	 */
	private Context context;

	/**
	 * Holds one child per screen, and each child's index equals its screen constant (MAIN_MENU
	 * through GAME_HELP), so those constants are used directly as flipper indices.
	 */
	private ViewFlipper viewFlipper;
	/**
	 * Created only on tablets, where it stacks the flipper above the banner; it stays null on
	 * phones.
	 */
	private LinearLayout rootLayout;

	private PuzzleView puzzleView;
	private MenuView menuView;
	/**
	 * Except for menuView and puzzleView, these screens start as null and are built the first time
	 * switchView shows them.
	 */
	private LoadScreen loadView;
	private SearchView searchView;
	private ModeView modeView;
	private MainMenuScreen choiceView;
	private HelpScreen helpView;
	private AlbumScreen albumView;

	private MaxAdView bannerAd;
	private MaxInterstitialAd interstitialAd;

	public SoundManager soundManager;
	private OverlayView overlayView;
	private UiController uiController;

	/**
	 * At most one dialog is tracked at a time; every show method returns early while this is set,
	 * and each dialog listener clears it when a button is pressed.
	 */
	private AppDialog currentDialog;
	public Settings settings;
	private TaskDispatcher dispatcher;
	/**
	 * Filled by message codes 4 and 9, read by handleGameAction and startPicturePuzzle, and set to
	 * null by resetPending.
	 */
	private PendingRequest pendingRequest;
	private TextView signStatusText;

	/**
	 * Children other than the main menu, menu and puzzle view start as ViewStubs; inflating a stub
	 * replaces it in the flipper at the same index, so later calls with that index get the real
	 * layout.
	 */
	private View getViewAt(int index) {
		View view = viewFlipper.getChildAt(index);
		if(view instanceof ViewStub) {
			view = ((ViewStub) view).inflate();
		}
		return view;
	}

	/**
	 * The style is picked at random once, from onCreate, so a single run uses either slide or fade
	 * for every screen change; both directions are set to 300 ms so they finish together.
	 */
	private void animateFlipper(ViewAnimator flipper) {
		Animation inAnim, outAnim;

		Random random = new Random();

		if (random.nextBoolean()) {
			inAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
			outAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		} else {
			inAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			outAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		}

		final int duration = 300;

		if(inAnim != null) {
			inAnim.setDuration(duration);
			flipper.setInAnimation(inAnim);
		}
		if(outAnim != null) {
			outAnim.setDuration(duration);
			flipper.setOutAnimation(outAnim);
		}
	}

	/**
	 * Hides status and navigation bars in sticky immersive mode; it is called again on resume, on
	 * focus change and on every system UI visibility change, because the system can bring the bars
	 * back.
	 */
	private void applyFullscreen() {
		if(AppInfo.isImmersiveSupported()) {
			final View view = getWindow().getDecorView();

			int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			view.setSystemUiVisibility(visibility);
		}
	}

	/**
	 * Only successful results carrying a non-empty data URI are used; request code 1 comes from
	 * the picture picker started in handleGameAction.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode == Activity.RESULT_OK) {
			if (intent == null) {
				return;
			}

			Uri uri = intent.getData();
			if (uri == null || uri.toString().isEmpty()) {
				return;
			}

			// Keeps only the read and write grant bits from the returned intent so that persistent
			// access to the picked document is kept across restarts.
			int flags = (intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			getContentResolver().takePersistableUriPermission(uri, flags);

			if(requestCode == 1) {
				savePickedImage(intent);

			} else if(requestCode == 2) {
				onCustomResult();
			}
		}

	}

	/**
	 * Builds every screen, the overlay and the message routing, then starts the ad SDK; ads load
	 * only once the SDK reports it is ready.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();

		AppInfo.init(this);

		settings = Settings.load(context);
		settings.validate();

		// Screen mode 1 asks for landscape and 2 for portrait; when the current orientation does
		// not match, the orientation is requested and setup stops here, so no views are built in
		// this pass.
		if(settings.screenMode != 0) {
			if(settings.screenMode == 1 && !AppInfo.isLandscapeSupported()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				return;
			}
			if(settings.screenMode == 2 && AppInfo.isLandscapeSupported()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return;
			}
		}
		// With mode 0, or when the orientation already matches, the current orientation is locked
		// so rotating the device does not change it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

		Urls.init();

		CookieManager cookies = CookieManager.getInstance();
		// Before Lollipop the cookie sync manager has to exist before cookies are used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		cookies.setAcceptCookie(true);

		final Window window = getWindow();
		// Devices with immersive mode get the sticky fullscreen flags and a listener that
		// reapplies them; older devices use the plain fullscreen window flag instead, which must
		// be requested before content is added.
		if(AppInfo.isImmersiveSupported()) {
			applyFullscreen();
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					applyFullscreen();
				}
			});
		}
		else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

		soundManager = SoundManager.getInstance(context);
		soundManager.setSoundEnabled(settings.sound);
		soundManager.setMusicEnabled(settings.music);

		dispatcher = new TaskDispatcher(context);

		viewFlipper = new ViewFlipper(this);
		// On tablets the flipper gets weight 1 inside a vertical layout so that createBannerAd can
		// append the banner below it without overlapping the screens.
		if(AppInfo.isTablet()) {
			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			viewFlipper.setLayoutParams(layoutParams);
			rootLayout.addView(viewFlipper);
		}
		else {
			addContentView(viewFlipper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		animateFlipper(viewFlipper);

		// The overlay sits above the flipper at the top and provides the loading indicator and the
		// input blocking used by switchView.
		overlayView = new OverlayView(YoPuzzle.this, handler);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		View view = overlayView.getView();
		addContentView(view, params);

		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.main_menu, null);

		// The underlined, bold status text acts as a link and opens the app's own store page.
		signStatusText = view.findViewById(R.id.tv_sign_status);
		signStatusText.setPaintFlags(signStatusText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		signStatusText.setOnClickListener(this::onRateClick);
		// Children are added with explicit indices in constant order 0 to 8, so each index matches
		// its screen constant; adding them in another order would break getViewAt and
		// setDisplayedChild.
		viewFlipper.addView(view, MAIN_MENU);

		uiController = new UiController(this);
		uiController.setUIHandler(handler);

		menuView = new MenuView(this, uiController);
		view = menuView.getView();
		viewFlipper.addView(view, MENU_VIEW);

		// These screens are added as stubs and inflated only on first visit through getViewAt.
		view = new ViewStub(this, R.layout.choice_game);
		viewFlipper.addView(view, CHOICE_GAME);

		view = new ViewStub(this, R.layout.custom_game);
		viewFlipper.addView(view, CUSTOM_GAME);

		puzzleView = new PuzzleView(this, handler);
		viewFlipper.addView(puzzleView, PUZZLE_VIEW);

		view = new ViewStub(this, R.layout.load_game);
		viewFlipper.addView(view, LOAD_GAME);

		view = new ViewStub(this, R.layout.user_albums);
		viewFlipper.addView(view, LOCAL_ALBUM);

		view = new ViewStub(this, R.layout.image_searcher);
		viewFlipper.addView(view, IMAGE_SEARCH);

		view = new ViewStub(this, R.layout.game_help);
		viewFlipper.addView(view, GAME_HELP);

		// Has to run after the main menu layout is in the flipper, since it looks the buttons up
		// through it.
		bindMainButtons();

		resetPending();

		// currentView starts at -1, so this first call is not rejected as "already showed", and it
		// makes the main menu the bottom of viewStack.
		showView(MAIN_MENU);

		// The first interstitial can appear only after minAdDelay seconds, counted from
		// lastShownTime.
		adDelay = minAdDelay;

		AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
		AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
				// SDK initialization can finish after the activity has been destroyed; loading ads
				// then would attach views and listeners to a dead activity.
				if(YoPuzzle.this.isDestroyed()) {
					return;
				}
				// AppLovin SDK is initialized, start loading ads
				if (settings.interstitialEnabled) {
					loadInterstitialAd();
				}
				if (settings.rewardedEnabled) {
					loadRewardedAd();
				}
				if (settings.bannerEnabled) {
					createBannerAd();
				}
			}
		} );

	}

	@Override
	public void onDestroy() {
		// Removes pending work first, such as the delayed logo animation and ad reload retries, so
		// none of it runs against views released below.
		handler.removeCallbacksAndMessages(null);

		// Dismisses an open dialog so it does not outlive its window.
		if(currentDialog != null) {
			currentDialog.dismiss();
		}
		if(rootLayout != null) {
			rootLayout.clearFocus();
			rootLayout.removeAllViews();
			rootLayout = null;
		}
		if(viewFlipper != null) {
			viewFlipper.clearFocus();
			viewFlipper.removeAllViews();
			viewFlipper = null;
		}
		if(menuView != null) {
			menuView.release();
			menuView = null;
		}
		if(loadView != null) {
			loadView.release();
		}
		if(searchView != null) {
			searchView.release();
		}
		if(albumView != null) {
			albumView.release();
		}
		if(puzzleView != null) {
			puzzleView.clear();
			puzzleView = null;
		}
		if(soundManager != null) {
			soundManager.release();
			soundManager = null;
		}
		if(uiController != null) {
			uiController.setUIHandler(null);
			uiController = null;
		}
		if(bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}
		if(rewardedAd != null) {
			rewardedAd.destroy();
			rewardedAd = null;
		}
		if(interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		if(dispatcher != null) {
			dispatcher.close();
		}
		super.onDestroy();

		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, and goBack decides between going to the previous screen
		// and asking to quit.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		// Stops the endless logo rotation while paused; onResume starts a new one only when the
		// logo has no animation.
		if(viewFlipper != null) {
			ImageView logo = viewFlipper.findViewById(R.id.logo);
			logo.clearAnimation();
		}
		if(currentView == PUZZLE_VIEW && puzzleView != null) {
			puzzleView.onPause();
		}
		if(soundManager != null) {
			soundManager.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		applyFullscreen();

		// The rotation is started one second later, so by then the logo has a measured width and
		// height for its pivot point; the logo swings between -5 and 5 degrees around its centre,
		// reversing every 1200 ms.
		if(viewFlipper != null) {
			final ImageView logo = viewFlipper.findViewById(R.id.logo);
			Animation animation = logo.getAnimation();
			if(animation == null) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						final float cx = logo.getWidth() * 0.5f;
						final float cy = logo.getHeight() * 0.5f;
						Animation anim = new RotateAnimation(-5.0f, 5.0f, cx, cy);
						anim.setRepeatCount(Animation.INFINITE);
						anim.setRepeatMode(Animation.REVERSE);
						anim.setDuration(1200);
						anim.setFillAfter(true);
						anim.setInterpolator(new OvershootInterpolator());
						logo.startAnimation(anim);
					}
				};
				handler.postDelayed(task, 1000);
			}
		}
		if(currentView == PUZZLE_VIEW && puzzleView != null) {
			puzzleView.onResume();
		}
		if(soundManager != null) {
			soundManager.resume();
		}

		// At the start of a new session the ad timer is reset, so no interstitial appears during
		// the first minAdDelay seconds.
		if(SessionState.isNewSession()) {
			lastShownTime = currentSeconds();
			adDelay = minAdDelay;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		applyFullscreen();
	}

	/**
	 * Opens the menu screen with state 0; switchView decides what happens when the device is
	 * offline.
	 */
	private void onNewGameClick(View view) {
		SoundManager.playEffect(2);
		switchView(MENU_VIEW, 0);
	}

	private void onLoadGameClick(View view) {
		SoundManager.playEffect(2);
		showView(LOAD_GAME);
		maybeShowInterstitialAd();
	}

	private void onMoreGamesClick(View view) {
		SoundManager.playEffect(2);
		// Opens the menu screen in state CHOICE_GAME_MORE; when offline this shows the
		// no-connection dialog and the main menu stays visible.
		switchView(MENU_VIEW, CHOICE_GAME_MORE);

		maybeShowInterstitialAd();
	}

	private void onRateClick(View view) {
		SoundManager.playEffect(2);
		openOwnMarketPage();
	}

	/**
	 * Opens a fixed store page rather than one built from AppInfo.packageName as openMarket does;
	 * a failure to start the viewer is only logged.
	 */
	public void openOwnMarketPage() {
		Uri uri = Uri.parse("market://details?id=com.melmetro.yopuzzle_pure");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivitySafely(this, intent);
		} catch (Exception e) {
			Log.d("-[ YoPuzzle2 ]-", e.getMessage());
		}
	}

	/**
	 * Buttons are found through the flipper, which works only because the main menu layout was
	 * added to it first.
	 */
	private void bindMainButtons() {
		Button button = viewFlipper.findViewById(R.id.BtnNewGame);
		button.setOnClickListener(this::onNewGameClick);

		button = viewFlipper.findViewById(R.id.BtnLoadGame);
		button.setOnClickListener(this::onLoadGameClick);

		button = viewFlipper.findViewById(R.id.BtnMainMore);
		button.setOnClickListener(this::onMoreGamesClick);
	}

	/**
	 * Each visible screen sits on top of viewStack, so going back pops the current screen and the
	 * one under it, and showing that one pushes it again; for example [0, 1, 2] becomes [0, 1]
	 * with screen 1 shown. With fewer than two entries there is no previous screen, so the quit
	 * dialog appears instead.
	 */
	private void goBack() {
		if(viewStack.size() < 2) {
			maybeShowInterstitialAd();
			showAppDialog(DLG_ASK_TO_QUIT);
		}
		else {
			int view = viewStack.pop();
			int last = viewStack.pop();
			if(view == PUZZLE_VIEW) {
				puzzleView.onPause();
			} else if(view == MENU_VIEW) {
				// Leaving the menu while it is in state 2 discards the pending request that it was
				// building.
				if (menuView.getState() == 2) {
					resetPending();
				}
			}
			showView(last);
		}
	}

	private void showView(int view) {
		switchView(view, 0);
	}

	/**
	 * Prepares the target screen, sets the loading indicator, banner and input blocking, then
	 * flips to it and pushes it on viewStack; data is passed to the menu, custom-game and help
	 * screens.
	 */
	private void switchView(int view, int data) {
		// A change is ignored while the flipper is flipping, and the stack is left as it was.
		if(viewFlipper.isFlipping()) {
			return;
		}

		boolean showLoading = false;
		boolean showBanner = true;
		boolean lockScreen = false;
		boolean restore = false;

		// Showing the screen that is already visible does nothing, which also keeps duplicate
		// entries off viewStack.
		int previousView = currentView;
		if(previousView == view) {
			Log.d("-[ YoPuzzle2 ]-", "View already showed!");
			return;
		}
		switch(view) {
			case MAIN_MENU:
				showLoading = true;
				viewStack.clear();
				break;

			case MENU_VIEW:
				showLoading = true;
				// Online, the menu gets the requested state and input is blocked until a later
				// message releases it. Offline, state 0 becomes state 21, while any other state
				// shows the no-connection dialog and sets restore, so the current screen stays.
				if(NetworkUtils.isOnline(context)) {
					lockScreen = true;
					menuView.setState(data);
				}
				else {
					if (data == 0) {
						menuView.setState(21);
					}
					else {
						showAppDialog(DLG_NO_CONNECTION);
						restore = true;
					}
				}
				break;

			case CHOICE_GAME:
				showLoading = true;
				// Screens are created once and reused, so later visits keep their state; the album
				// is refreshed on each later visit instead.
				if(choiceView == null) {
					View viewStub = getViewAt(CHOICE_GAME);
					choiceView = new MainMenuScreen(this, viewStub, handler);
				}
				break;

			case CUSTOM_GAME:
				showLoading = true;
				if(modeView != null) {
					modeView.setMode(data);
				}
				else {
					View viewStub = getViewAt(CUSTOM_GAME);
					modeView = new ModeView(this, viewStub, handler, data);
				}
				break;

			// The puzzle is the only screen without the loading indicator and without the banner.
			case PUZZLE_VIEW:
				showBanner = false;
				break;

			case LOCAL_ALBUM:
				showLoading = true;
				if(albumView == null) {
					View viewStub = getViewAt(LOCAL_ALBUM);
					albumView = new AlbumScreen(this, viewStub, handler, uiController);
				}
				else {
					albumView.refresh();
				}
				break;

			case LOAD_GAME:
				showLoading = true;
				if(loadView == null) {
					View viewStub = getViewAt(LOAD_GAME);
					loadView = new LoadScreen(this, dispatcher, viewStub, handler);
				}
				loadView.show();
				break;

			case IMAGE_SEARCH:
				showLoading = true;
				if(searchView == null) {
					View viewStub = getViewAt(IMAGE_SEARCH);
					searchView = new SearchView(this, viewStub, handler);
				}
				break;

			case GAME_HELP:
				showLoading = true;
				if(helpView == null) {
					View viewStub = getViewAt(GAME_HELP);
					helpView = new HelpScreen(this, viewStub, handler);
				}
				helpView.show(data);
				break;

			default:
				showLoading = true;
				break;
		}

		if(showLoading) {
			overlayView.showLoading();
		}
		else {
			overlayView.hideLoading();
		}

		if(showBanner) {
			showBannerView();
		}
		else {
			hideBannerView();
		}

		overlayView.setBlocking(lockScreen);

		// When the switch is cancelled, neither the flipper nor viewStack changes.
		if(restore) {
			currentView = previousView;
			return;
		}

		// Only the load and search screens need to be told that they are being left.
		switch(previousView) {
			case LOAD_GAME:
				if(loadView != null) {
					loadView.hide();
				}
				break;

			case IMAGE_SEARCH:
				if(searchView != null) {
					searchView.onLeave();
				}
				break;
		}
		viewFlipper.setDisplayedChild(view);
		currentView = view;
		viewStack.push(view);

		// Focus goes to the new screen so key events reach it.
		View current = viewFlipper.getChildAt(currentView);
		current.requestFocus();

		// Music track 2 plays in the puzzle and track 1 everywhere else; track 1 is not restarted
		// when it is already playing.
		if(previousView != view) {
			if(view == PUZZLE_VIEW) {
				soundManager.playMusic(2);
			}
			else {
				if(soundManager.getMusic() != 1) {
					soundManager.playMusic(1);
				}
			}
		}
	}

	/**
	 * Routes a chosen puzzle source by its type; input blocking from the menu is released first,
	 * so the next screen or dialog can be used.
	 */
	private void handleGameAction(PuzzleRef puzzle) {
		overlayView.setBlocking(false);

		switch (puzzle.type) {
		case 0:
		case 2:
			// If a saved game has the same source name, the user is asked whether to continue it
			// or start a new one before the choice screen opens.
			if(hasSavedPuzzle(pendingRequest.source.name)) {
				showAppDialog(SIMILAR_GAME);
			}
			else {
				showView(CHOICE_GAME);
			}
			break;

		case 1:
			showView(LOCAL_ALBUM);
			break;

		// Opens the system document picker; its result comes back to onActivityResult with request
		// code 1, where the picked picture is copied and sent on again.
		case 3:
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			startActivityForResultSafely(this, Intent.createChooser(intent, "Select Picture"), 1);
			break;

		case 4:
			showView(IMAGE_SEARCH);
			break;

		case 5:
			// Sizes that Settings does not support get the not-a-game dialog instead of starting a
			// puzzle.
			if (!Settings.isSupported(pendingRequest.size.width)) {
				showNotGameDialog();
			} else {
				startPicturePuzzle();
			}
			break;

			case 6:
				Toast.makeText(this, "hello", Toast.LENGTH_SHORT).show();
				showAppDialog(ASK_TO_BUY);
				break;

			default:
				break;
		}

	}

	private void onCustomResult() {
	}

	private void resetPending() {
		pendingRequest = null;
	}

	/**
	 * obtainMessage takes a message from the handler's pool and binds it to that handler, so arg1
	 * and arg2 arrive in dispatchMessage unchanged.
	 */
	public static void postMessage(Handler handler, int what, int arg1, int arg2) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
	}

	/**
	 * Falls back to an interstitial when no rewarded ad is ready; neither path checks the pacing
	 * timer.
	 */
	private void showRewardedAd() {
		if(rewardedAd != null && rewardedAd.isReady())
			rewardedAd.showAd();
		else
			showInterstitialAd();
	}

	/**
	 * Returns true only when an ad was ready and was shown, which lets maybeShowInterstitialAd
	 * advance its timer only after a real display.
	 */
	private boolean showInterstitialAd() {
		if(interstitialAd != null && interstitialAd.isReady()) {
			interstitialAd.showAd();
			return true;
		}
		return false;
	}

	private long currentSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * Shows an interstitial only when the session is not ad-free and at least adDelay seconds have
	 * passed since lastShownTime. After each display the delay grows by 60 seconds until it
	 * reaches 360 and then drops back, giving 120, 180, 240, 300, 360 and 120 again; when no ad is
	 * ready, the timer and delay stay as they were.
	 */
	private void maybeShowInterstitialAd() {
		if (SessionState.isAdFree())
			return;

		// Check if elapsed time is greater than the delay interval
		if (currentSeconds() - lastShownTime < adDelay)
			return;

		// Now, actually show the interstitial ad if one is available
		if (showInterstitialAd()) {
			lastShownTime = currentSeconds();
			// If successfully shown, increase delay time
			if (adDelay < maxAdDelay) {
				adDelay += adDelayStep;
			} else {
				// Reset delay once the maximum is reached
				adDelay = minAdDelay;
			}
		}
	}

	private void showBannerView() {
		if(bannerAd == null)
			return;
		bannerAd.setVisibility(View.VISIBLE);
	}

	private void hideBannerView() {
		if(bannerAd == null)
			return;
		bannerAd.setVisibility(View.GONE);
	}

	/**
	 * Scans the internal files folder for .yo files, loads each one and returns true at the first
	 * whose stored name matches; files that fail to load are skipped, so every save is read in the
	 * worst case.
	 */
	private boolean hasSavedPuzzle(final String name) {

		File folder = context.getFilesDir();
		if(folder == null) {
			return false;
		}
		String[] files = folder.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".yo");
			}
		});
		if(files == null) {
			return false;
		}
		String base = folder.getAbsolutePath();
		for(String file: files) {
			String path = base + File.separator + file;
			SavedGame saved = new SavedGame(context);
			if(saved.load(path)) {
				if(saved.info.name.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes only the first save whose stored name matches; returns true when one was deleted or
	 * when the folder could not be listed, and false when no save matches.
	 */
	private boolean removeSavedPuzzle(final String name) {

		File folder = getFilesDir();
		String[] files = folder.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".yo");
			}
		});
		if(files == null) {
			return true;
		}
		String base = folder.getAbsolutePath();
		for(String file: files) {
			String path = base + File.separator + file;
			SavedGame saved = new SavedGame(context);
			if(saved.load(path)) {
				if(saved.info.name.contentEquals(name)) {
					saved.delete();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the settings dialog from current values; nothing is stored until the positive button
	 * is pressed, where every control is read back.
	 */
	private void showSettings() {

		if(currentDialog != null) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.settings, null);

		CheckBox check = view.findViewById(R.id.cb_sound);
		check.setChecked(settings.sound);

		check = view.findViewById(R.id.cb_music);
		check.setChecked(settings.music);

		check = view.findViewById(R.id.cb_save_puzzle_pic);
		check.setChecked(settings.savePicture);

		check = view.findViewById(R.id.cb_add_to_favorites);
		check.setChecked(settings.favorites);

		check = view.findViewById(R.id.cb_set_wallpaper);
		check.setChecked(settings.wallpaper);

		Spinner spinner = view.findViewById(R.id.sp_screen_modes);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.screen_modes, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		// A stored mode outside 0 to 2 is reset to 0 so the spinner selection stays within its
		// three entries.
		if(settings.screenMode < 0 || settings.screenMode > 2) {
			settings.screenMode = 0;
		}
		spinner.setSelection(settings.screenMode);

		spinner.setVisibility(View.VISIBLE);

		AppDialog.Builder builder = new AppDialog.Builder(this);
		builder.setTitle(getString(R.string.settings));
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				currentDialog = null;

				// AppDialog reports its own button codes, 2 is the positive button
				if(which == 2) {
					CheckBox check;

					check = view.findViewById(R.id.cb_sound);
					soundManager.setSoundEnabled(check.isChecked());
					settings.setSound(check.isChecked());

					check = view.findViewById(R.id.cb_music);
					// Music is switched only when the box changed, starting track 1 or stopping
					// playback right away instead of waiting for the next screen change.
					if(settings.music != check.isChecked()) {
						soundManager.setMusicEnabled(check.isChecked());
						settings.setMusic(check.isChecked());
						if(check.isChecked()) {
							soundManager.playMusic(1);
						}
						else {
							soundManager.stopMusic();
						}
					}

					check = view.findViewById(R.id.cb_add_to_favorites);
					settings.setFavorites(check.isChecked());

					check = view.findViewById(R.id.cb_save_puzzle_pic);
					settings.setSavePicture(check.isChecked());

					check = view.findViewById(R.id.cb_set_wallpaper);
					settings.setWallpaper(check.isChecked());

					Spinner spinner = view.findViewById(R.id.sp_screen_modes);
					int screenMode = spinner.getSelectedItemPosition();
					// Orientation is applied only in onCreate, so a new screen mode only takes
					// effect after a restart, as the toast tells the user.
					if(settings.screenMode != screenMode) {
						settings.setScreenMode(screenMode);
						Toast.makeText(context, R.string.msg_need_restart, Toast.LENGTH_LONG).show();
					}
				}
				SoundManager.playEffect(2);
			}
		};
		builder.setPositiveButton(android.R.string.yes);
		builder.setNegativeButton(android.R.string.cancel);

		builder.setListener(listener);
		builder.setView(view);
		currentDialog = builder.create(11);
		currentDialog.show();

	}

	private void contactSupport() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@mail.example", null));
		startActivitySafely(this, Intent.createChooser(intent, getString(R.string.btn_contact)));
	}

	/**
	 * Copies the picked document into a new picture file named from the encoded current time, then
	 * posts code 4 with a request for it, so it follows the same path as requests from the
	 * screens; any failure shows a toast and nothing is posted.
	 */
	private void savePickedImage(Intent intent) {
		try {
			Calendar calendar = Calendar.getInstance();
			String date = calendar.getTime().toString();

			String fileName = NameUtils.encode(date);
			PuzzleRef puzzle = new PuzzleRef(fileName, "Gallery", 1, 3, null);
			File image = PictureStore.createFile(this, puzzle);

			InputStream inputStream = getContentResolver().openInputStream(intent.getData());
			FileOutputStream outputStream = new FileOutputStream(image);
			StreamUtils.copy(inputStream, outputStream);

			Log.d("-[ YoPuzzle2 ]-","Save picked image to: " + image.getAbsolutePath());

			PendingRequest request = new PendingRequest();
			request.source = puzzle;
			request.mode = 0;

			Message message = new Message();
			message.what = 4;
			message.obj = request;
			handler.sendMessage(message);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, R.string.text_pick_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared with every screen and helper view as their way to send codes back to this activity.
	 */
	private final MessageHandler handler = new MessageHandler(this);

	/**
	 * Keeps only a weak reference, so queued or delayed messages do not keep a finished activity
	 * in memory; messages that arrive after it has been collected are dropped.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<YoPuzzle> puzzle;

		public MessageHandler(YoPuzzle main) {
			puzzle = new WeakReference<>(main);
		}

		@Override
		public void handleMessage(Message msg) {
			YoPuzzle main = puzzle.get();
			if(main != null) {
				main.dispatchMessage(msg);
			}
		}
	}

	// message codes are the ones posted by the screens through the shared handler
	private void dispatchMessage(Message message) {
		// Codes not listed here are ignored.
		switch (message.what) {
			case 0: {
				GridSize size = (GridSize) message.obj;
				pendingRequest.size = size;
				startPicturePuzzle();
				break;
			}
			case 1:
				switchView(message.arg1, message.arg2);
				break;

			case 2:
				showView(CHOICE_GAME);
				break;

			case 3:
				openGamesList();
				break;

			case 4:
				// A new request replaces the pending one and is routed by its source type.
				pendingRequest = (PendingRequest) message.obj;
				handleGameAction(pendingRequest.source);
				break;

			case 5:
				goBack();
				break;

			case 6:
				showSettings();
				break;

			case 7:
				openMarket(true);
				break;

			case 8:
				showAppDialog(DLG_ABOUT);
				break;

			case 9:
				pendingRequest = (PendingRequest) message.obj;
				showMasterDialog();
				break;

			// Codes 11 and 12 both only drop the pending request.
			case 11:
			case 12:
				resetPending();
				break;

			case 13:
				openOwnMarketPage();
				break;

			case 17: {
				SavedGame saved = (SavedGame) message.obj;
				startGame(saved, true);
			}
				break;

			// When the deleted save is the one loaded in the puzzle view, that view is cleared
			// first so it does not keep playing a removed game.
			case 18: {
				SavedGame saved = (SavedGame) message.obj;
				String id = saved.id;
				if(puzzleView.isCurrent(id)) {
					puzzleView.clear();
				}
				saved.delete();
				break;
			}

			case 19:
				shareApp();
				break;

			case 20:
				menuView.refresh();
				break;

			case 21:
				if(dispatcher != null) {
					dispatcher.cancel((String)message.obj);
				}
				openOwnMarketPage();
				break;

			case 23:
				removeSavedPuzzle((String) message.obj);
				break;

			// Code 80 goes through the pacing timer, while 82 shows an interstitial at once when
			// one is ready.
			case 80:
				maybeShowInterstitialAd();
				break;

			case 81:
				showRewardedAd();
				break;

			case 82:
				showInterstitialAd();
				break;
		}
	}

	/**
	 * Saves of type 2 need the network unless their picture is cached. Otherwise the offline
	 * dialog offers to continue anyway or open network settings; continuing passes checkOnline false.
	 */
	private void startGame(SavedGame saved, boolean checkOnline) {
		// Only type 2 saves are checked, and only on the first try.
		if(checkOnline && saved.info.type == 2) {
			boolean online = NetworkUtils.isOnline(this);
			boolean cached = PictureSource.load(this, saved.info).isCached();

			if(!online && !cached) {
				showOfflineDialog(saved);
				return;
			}
		}

		String id = saved.id;

		// Resuming the game already loaded in the puzzle view avoids rebuilding its session and
		// picture source.
		if(puzzleView.isCurrent(id)) {
			puzzleView.onResume();
			showView(PUZZLE_VIEW);
		}
		else {
			PictureSource source = PictureSource.load(this, saved.info);
			// Without a picture the game cannot be built, so a toast is shown and the current
			// screen stays.
			if(source.getCount() < 1) {
				Toast.makeText(this, R.string.text_no_picture, Toast.LENGTH_SHORT).show();
				return;
			}
			saved.pictureCount = source.getCount();
			saved.prepare();

			GameSession session = new GameSession(YoPuzzle.this, saved, source);
			puzzleView.start(session);

			showView(PUZZLE_VIEW);
		}
	}

	/**
	 * Builds a new game from pendingRequest and does nothing when there is none; its size field
	 * must already be set, by code 0 or by the request itself.
	 */
	private void startPicturePuzzle() {
		if(pendingRequest == null) {
			return;
		}
		int width;
		int height;

		// Modes 0 and 1 use the requested grid, mode 2 keeps the requested width with height 2,
		// and any other mode uses width 6 and height 0; for example a 4 x 5 request in mode 2
		// becomes 4 x 2.
		switch(pendingRequest.mode) {
			case 0:
			case 1:
				width = pendingRequest.size.width;
				height = pendingRequest.size.height;
				break;

			case 2:
				width = pendingRequest.size.width;
				height = 2;
				break;

			default:
				width = 6;
				height = 0;
				break;
		}
		SavedGame saved = new SavedGame(this);
		saved.setup(width, height, pendingRequest.mode, pendingRequest.source, pendingRequest.size);
		saved.level = pendingRequest.kind;

		// A level carried in the source's extra data takes precedence over the requested kind.
		PuzzleExtra extra = pendingRequest.source.extra;
		if(extra != null) {
			saved.level = extra.level;
		}

		PictureSource source = PictureSource.load(this, saved.info);
		if(source.getCount() < 1) {
			Toast.makeText(this, R.string.text_no_picture, Toast.LENGTH_SHORT).show();
			return;
		}
		saved.pictureCount = source.getCount();
		saved.prepare();

		GameSession session = new GameSession(YoPuzzle.this, saved, source);
		puzzleView.start(session);

		showView(PUZZLE_VIEW);
	}

	/**
	 * Builds the dialog for a type constant; that type is passed to create, so the listener gets
	 * it back from getAction to decide what each button does.
	 */
	private void showAppDialog(int type) {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				currentDialog = null;
				int action = ((AppDialog)dialog).getAction();

				SoundManager.playEffect(2);

				// AppDialog reports its own button codes: 2 positive, 3 negative
				if(which == 2) {
					switch(action) {
						case DLG_ASK_TO_QUIT:
							finish();
							break;

						case DLG_NO_CONNECTION:
							NetworkUtils.openNetworkSettings(context);
							break;

						case DLG_ABOUT:
							openMarket(false);
							break;

						case CHMASTER:
							startPicturePuzzle();
							break;

						case SIMILAR_GAME:
							showView(LOAD_GAME);
							break;
					}
				}
				else if(which == 3) {
					switch(action) {
						case DLG_ASK_TO_QUIT:
							openMarket(false);
							break;

						case DLG_NO_CONNECTION:
							showView(MAIN_MENU);
							break;

						case DLG_ABOUT:
							contactSupport();
							break;

						case ASK_TO_BUY:
							openOwnMarketPage();
							break;

						case SIMILAR_GAME:
							showView(CHOICE_GAME);
							break;
					}
				}
				else if(which == 4) {
					if(action == DLG_ASK_TO_QUIT || action == DLG_ABOUT) {
						openGamesList();
					}
				}
				else if(which == 1) {
					if(action == SIMILAR_GAME) {
						overlayView.setBlocking(true);
					}
				}
			}
		};

		// No dialog is shown while the activity is finishing or while another one is open.
		if(isFinishing()) {
			return;
		}
		if(currentDialog != null) {
			return;
		}
		String title, message;
		String text = null;
		int titleId = R.string.app_name;
		int messageId;
		int positiveId = R.string.btn_rate_game;
		int negativeId = android.R.string.no;
		boolean modal = true;
		boolean withMore;

		switch(type) {
			case DLG_ASK_TO_QUIT:
				messageId = R.string.msg_quit_app;
				positiveId = R.string.btn_quit;
				negativeId = R.string.btn_rate_game;
				withMore = true;
				break;

			case DLG_NO_CONNECTION:
				titleId = R.string.dlg_conn_title;
				messageId = R.string.dlg_conn_msg;
				positiveId = R.string.btn_net_settings;
				modal = false;
				withMore = false;
				break;

			case DLG_ABOUT:
				titleId = R.string.about;
				text = getAboutText();
				messageId = 0;
				negativeId = R.string.btn_contact;
				withMore = true;
				break;

			case CHMASTER:
				titleId = R.string.dlg_chmaster_title;
				messageId = R.string.dlg_chmaster_msg;
				positiveId = android.R.string.yes;
				modal = false;
				withMore = false;
				break;

			case NOT_GAME:
				messageId = R.string.dlg_notgame_msg;
				positiveId = android.R.string.yes;
				negativeId = 0;
				modal = false;
				withMore = false;
				break;

			case ASK_TO_BUY:
				messageId = R.string.dlg_ask_to_buy;
				positiveId = android.R.string.no;
				negativeId = R.string.btn_buy;
				withMore = false;
				break;

			case SIMILAR_GAME:
				messageId = R.string.dlg_similar_game;
				positiveId = R.string.btn_continue;
				negativeId = R.string.btn_new_game;
				withMore = false;
				break;

			default:
				messageId = 0;
				positiveId = android.R.string.yes;
				titleId = 0;
				modal = false;
				withMore = false;
				break;
		}
		title = getString(titleId);
		// A message id of 0 means that the text built here is shown instead; only the about dialog
		// sets that text.
		message = messageId != 0 ? getString(messageId) : text;

		AppDialog.Builder builder = new AppDialog.Builder(this);

		builder.setTitle(title).setMessage(message).setCancelable(false);
		builder.setListener(listener);
		builder.setModal(modal);

		// A button id of 0 leaves that button out, so the not-a-game dialog has only a positive
		// button.
		if(positiveId != 0) {
			builder.setPositiveButton(getString(positiveId));
		}
		if(negativeId != 0) {
			builder.setNegativeButton(getString(negativeId));
		}
		currentDialog = builder.create(type, withMore);
		currentDialog.show();
	}

	/**
	 * Continue starts the same save with the online check turned off, and the other button opens
	 * network settings; type 10 does not clash with the type constants.
	 */
	private void showOfflineDialog(final SavedGame saved) {
		if(currentDialog != null) {
			return;
		}
		AppDialog.Builder builder = new AppDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.dlg_offline_msg)).setCancelable(false);
		builder.setPositiveButton(R.string.btn_continue);
		builder.setNegativeButton(R.string.btn_net_settings);
		builder.setModal(true);

		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				currentDialog = null;

				if(which == 2) {
					startGame(saved, false);
				}
				else if(which == 3) {
					NetworkUtils.openNetworkSettings(YoPuzzle.this);
				}
			}
		};
		builder.setListener(listener);

		currentDialog = builder.create(10, false);
		currentDialog.show();
	}

	private void showMasterDialog() {
		showAppDialog(CHMASTER);
	}

	private void showNotGameDialog() {
		showAppDialog(NOT_GAME);
	}

	/**
	 * The message body is the shared text followed directly by a store address built from
	 * AppInfo.packageName.
	 */
	private void shareApp() {
		String text = getString(R.string.share_text);
		String url = "https://market.android.com/details?id=" + AppInfo.packageName;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT, text + url);

		startActivitySafely(this, Intent.createChooser(intent, getString(R.string.share_with)));
	}

	/**
	 * The rated flag is stored only when starting the store activity did not throw; code 7 passes
	 * true, and the dialog buttons pass false.
	 */
	private void openMarket(boolean rate) {
		Uri uri = Uri.parse("market://details?id=" + AppInfo.packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivitySafely(this, intent);
			settings.setRated(rate);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Urls.build adds parameters to the fixed list address; a failure to open it is ignored.
	 */
	public void openGamesList() {
		Uri uri = Uri.parse(Urls.build("http://www.games.example/m/games/android/list"));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivitySafely(this, intent);
		}
		catch (Exception ex) {
		}
	}

	private String getAboutText() {
		StringBuilder sbuilder = new StringBuilder();

		sbuilder.append(getString(R.string.about_ver)).append(' ').append(AppInfo.versionName).append('\n');
		sbuilder.append("Android Free\n\n");
		sbuilder.append(getString(R.string.about_url)).append("\n\n");
		sbuilder.append(getString(R.string.about_copyright));

		return sbuilder.toString();
	}

	//--------------------------------------------------------------------------------------------

	private void createBannerAd() {

		// The banner starts hidden or shown according to the current screen only after the next
		// switchView, since showBannerView and hideBannerView do nothing while this is null.
		bannerAd = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", this );
		bannerAd.setListener(new MaxAdViewAdListener() {
			@Override
			public void onAdLoaded(final MaxAd ad) {
				Log.d("-[ YoPuzzle2 ]-", "Banner Ad Loaded.");
			}

			@Override
			public void onAdCollapsed(final MaxAd ad) { }

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error) { }

			@Override
			public void onAdClicked(final MaxAd ad) { }

			@Override
			public void onAdExpanded(final MaxAd ad) { }

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { }

			@Override
			public void onAdDisplayed(final MaxAd ad) { }

			@Override
			public void onAdHidden(final MaxAd ad) { }
		});

		// Full width with a fixed height from resources; on phones the layout params set below
		// replace these.
		int height = getResources().getDimensionPixelSize( R.dimen.banner_height );

		bannerAd.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		// On tablets the banner goes below the flipper in rootLayout; on phones it floats over the
		// top centre of the content.
		if(AppInfo.isTablet()) {
			rootLayout.addView(bannerAd);
		}
		else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			addContentView(bannerAd, params);
		}

		bannerAd.loadAd();
	}

	private void loadInterstitialAd() {

		if(SessionState.isAdFree())
			return;

		// Not created in ad-free sessions, which keeps interstitialAd null so that every show
		// method finds nothing to show.
		interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this );
		interstitialAd.setListener(new MaxAdListener() {
			int retryCount = 0;

			@Override
			public void onAdLoaded(final MaxAd ad) {
				retryCount = 0;
			}

			@Override
			public void onAdClicked(final MaxAd ad) { }

			@Override
			public void onAdHidden(final MaxAd ad) {
				// A shown interstitial is used up, so a new one loads as soon as it closes.
				interstitialAd.loadAd();
			}

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
				interstitialAd.loadAd();
			}

			@Override
			public void onAdDisplayed(final MaxAd ad) { }

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error) {
				// Retries wait 2 to the power of the retry count in seconds, capped at 2^6: 2, 4,
				// 8, 16, 32, then 64 s for every later retry, and a successful load resets the
				// count.
				int count = ++retryCount;
				long wait = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, count ) ) );

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						interstitialAd.loadAd();
					}
				}, wait );
			}
		});

		interstitialAd.loadAd();
	}

	private void loadRewardedAd() {
		if(SessionState.isAdFree())
			return;

		// Reloads after each hide or display failure and retries failed loads with the same 2 to
		// 64 second backoff as interstitials.
		rewardedAd = MaxRewardedAd.getInstance( "YOUR_REWARDED_AD_UNIT_ID", this );
		rewardedAd.setListener(new MaxRewardedAdListener() {
			int retryCount = 0;

			@Override
			public void onAdLoaded(final MaxAd ad) {
				retryCount = 0;
			}

			@Override
			public void onAdClicked(final MaxAd ad) { }

			@Override
			public void onAdHidden(final MaxAd ad) {
				rewardedAd.loadAd();
			}

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
				rewardedAd.loadAd();
			}

			@Override
			public void onAdDisplayed(final MaxAd ad) { }

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error) {
				int count = ++retryCount;
				long wait = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, count ) ) );

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run() {
						rewardedAd.loadAd();
					}
				}, wait );
			}

			@Override
			public void onUserRewarded(final MaxAd ad, final MaxReward reward) { }

			@Override
			public void onRewardedVideoStarted(final MaxAd ad) { }

			@Override
			public void onRewardedVideoCompleted(final MaxAd ad) { }
		});

		rewardedAd.loadAd();
	}

	/**
	 * Logs the call, skips null intents and then starts the activity; failures from the start call
	 * itself reach the caller.
	 */
	public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as startActivityForResultSafely but without a result; callers that expect missing
	 * handlers wrap it in try.
	 */
	public static void startActivitySafely(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	/**
	 * Seconds since the epoch at the last interstitial display or session start; adDelay is the
	 * current interval in seconds.
	 */
	private long lastShownTime;
	private int adDelay;

	private MaxRewardedAd rewardedAd;

	// the interval grows by a step every time the interstitial ad is shown until a limit is reached
	final int minAdDelay = 2 * 60; // first time show Ad within 120 seconds
	final int maxAdDelay = 6 * 60; // upper limit of 360 seconds

	final int adDelayStep = 1 * 60; // increment delay time 60 seconds after every display

	/**
	 * Screen constants double as flipper child indices and as viewStack entries, so their values
	 * must match the order in which onCreate adds the children.
	 */
	static final int MAIN_MENU = 0;
	static final int MENU_VIEW = 1;
	static final int CHOICE_GAME = 2;
	static final int CUSTOM_GAME = 3;
	static final int PUZZLE_VIEW = 4;
	static final int LOAD_GAME = 5;
	static final int LOCAL_ALBUM = 6;
	static final int IMAGE_SEARCH = 7;
	static final int GAME_HELP = 8;

	/**
	 * Passed as data to MENU_VIEW, where it becomes the menu state; it shares its value with
	 * PUZZLE_VIEW, but the two are never compared.
	 */
	static final int CHOICE_GAME_MORE = 4;

	/**
	 * Dialog types given to showAppDialog and returned by getAction; the offline dialog (10) and
	 * settings dialog (11) use values outside this set.
	 */
	static final int DLG_ASK_TO_QUIT = 0;
	static final int DLG_NO_CONNECTION = 1;
	static final int DLG_ABOUT = 2;
	static final int CHMASTER = 3;
	static final int NOT_GAME = 4;
	static final int ASK_TO_BUY = 5;
	static final int SIMILAR_GAME = 9;

	/**
	 * Starts at -1 so no screen counts as already visible before the first switchView.
	 */
	private int currentView = -1;
	/**
	 * Holds the visited screens with the visible one on top; showing MAIN_MENU clears it, so the
	 * main menu is always the bottom entry.
	 */
	private final Stack<Integer> viewStack = new Stack<>();
}
