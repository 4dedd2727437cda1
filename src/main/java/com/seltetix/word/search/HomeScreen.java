/*
 * Main menu activity that flips a ViewFlipper between home, grid-size selection, help and
 * high-score panels, and launches the game, resume or theme-selection screens. onCreate sets up
 * fonts, the resume button, the coin total, an interstitial ad and a promotion dialog. The back
 * key walks the panels back to home before leaving. A repeated-click guard,
 * currentButtonClickedId, is reset by back presses, activity results and the high-score dialog so
 * buttons work again. Leaderboard access goes through Play Games sign-in: the request waits in
 * googlePendingAction until sign-in succeeds, then best times are uploaded per grid before the
 * leaderboards open.
 */
package com.seltetix.word.search;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;
import com.google.games.basegameutils.BaseGameActivity;
import com.seltetix.app.promo.PromotionHandler;
import com.seltetix.word.search.billing.BillingHandler_Google;
import com.seltetix.word.search.billing.CoinsManager;
import com.seltetix.word.search.ds.Score;
import com.seltetix.word.search.helper.FeedbackHandler;
import com.seltetix.word.search.helper.ReviewHandler;
import com.seltetix.word.search.helper.ShareHandler;
import com.seltetix.word.search.helper.SoundManager;
import com.seltetix.word.search.popup.AskScoreTypeDialog;
import com.seltetix.word.search.popup.LeaveGamePopUp;
import com.seltetix.word.search.storage.GridLevelStorage;
import com.seltetix.word.search.storage.ResumeData;
import com.seltetix.word.search.storage.ResumeDataHandler;
import com.seltetix.word.search.storage.ScoreDb;
import com.seltetix.word.search.storage.WSSharedPreferences;

import java.util.List;

public class HomeScreen extends BaseGameActivity {

	private static final String URL = "https://market.android.com/details?id=com.seltetix.word.search";
	/**
	 * Indices of the ViewFlipper's children. They must match the child order in the home screen
	 * layout, because setDisplayedChild and getDisplayedChild use them directly.
	 */
	private static final int HOME_SCREEN = 0;
	private static final int GRID_SELECTION_SCREEN = 1;
	private static final int HELP_SCREEN = 2;
	private static final int PLUS_ONE_REQUEST_CODE = 101;
	public static final int HIGH_SCORE_SCREEN = 3;
	/**
	 * Request code for the leave-game confirmation popup; a RESULT_OK from it discards the saved
	 * game.
	 */
	private static final int CONFIRM_GAME_LOST_REQUEST_CODE = 20;
	private static final int REQUEST_LEADERBOARD = 50001;
	/**
	 * Values of googlePendingAction, the action to run once Play Games sign-in succeeds.
	 */
	public static final int GOOGLE_ACTION_NONE = 0;
	public static final int GOOGLE_ACTION_LEADERBORD = 1;

	private PlusOneButton mPlusOneButton;
	public ViewFlipper viewFlipper;
	private HighScoreScreen highScoreScreen;
	/**
	 * Set in applyFont. Whether this button is shown decides if starting a new game first needs a
	 * confirmation.
	 */
	private Button resumeButton;
	/**
	 * Id of the last clicked button. onClick ignores another click on the same id until this is
	 * reset to 0.
	 */
	private int currentButtonClickedId;
	private InterstitialAd interstitialAd;
	WSSharedPreferences pref;
	private int googlePendingAction = GOOGLE_ACTION_NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.home_screen);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		highScoreScreen = new HighScoreScreen();
		highScoreScreen.init(this, (LinearLayout) findViewById(R.id.highScoreMainLayout));

		applyFont();
		// find the Google +1 button
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		checkForResumeState();
		Intent i = getIntent();
		// screen index requested by the caller
		if (i != null) {
			// The extra is a child index, so a caller can open straight onto the grid-selection
			// panel; without it the home panel is shown.
			int screenNo = i.getIntExtra("show_grid_slection_screen", HOME_SCREEN);
			viewFlipper.setDisplayedChild(screenNo);
		}

		TextView totalCoins = ((TextView) findViewById(R.id.totalCoins));
		totalCoins.setText("" + CoinsManager.getInstance(this).getTotalCoins());
		pref = new WSSharedPreferences(this);

		// check for full screen active content handling
		initInterestitialAds();

		// promotion handling
		checkForAppPromotion();

		// On the grid-selection panel the +1 button is hidden, just as when that panel is reached
		// by a click.
		if (viewFlipper.getDisplayedChild() == GRID_SELECTION_SCREEN) {
			plusOneVisibity(false);
		}
	}

	/**
	 * A non-null saved state from ResumeDataHandler is the only condition for showing the resume
	 * button.
	 */
	private void checkForResumeState() {
		if (isResumeStateAvailable()) {
			findViewById(R.id.resume).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies one asset typeface to every menu button and label, and also stores the resume button
	 * in resumeButton for later use by onClick.
	 */
	private void applyFont() {
		Typeface font = Typeface.createFromAsset(getAssets(), "ROCK.TTF");
		Button button = (Button) findViewById(R.id.newGame);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.helpButton);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.resume);
		resumeButton = button;
		button.setTypeface(font);
		button = (Button) findViewById(R.id.highScoreButton);
		button.setTypeface(font);

		button = (Button) findViewById(R.id.button_6x6);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_7x7);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_8x8);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_9x9);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_10x10);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_11x11);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_12x12);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_13x13);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_14x14);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_15x15);
		button.setTypeface(font);

		TextView textView = (TextView) findViewById(R.id.select_grid_size);
		textView.setTypeface(font);

		textView = (TextView) findViewById(R.id.help);
		textView.setTypeface(font);

		textView = (TextView) findViewById(R.id.about);
		textView.setTypeface(font);

		textView = (TextView) findViewById(R.id.company_name);
		textView.setTypeface(font);

		textView = (TextView) findViewById(R.id.version);
		textView.setTypeface(font);

	}

	/**
	 * Grid buttons map to sizes 6 to 15 and start the game flow. Every click that gets past the
	 * repeat guard plays the click sound, whether or not its id is handled.
	 */
	public void onClick(View v) {
		// Without this, a double tap on a grid button would save the size and start the next
		// screen twice.
		if (currentButtonClickedId == v.getId()) {// if same button click
													// one after another
			return;
		}
		currentButtonClickedId = v.getId();
		switch (v.getId()) {

		case R.id.button_6x6:
			startGame(6);
			break;
		case R.id.button_7x7:
			startGame(7);
			break;
		case R.id.button_8x8:
			startGame(8);
			break;
		case R.id.button_9x9:
			startGame(9);
			break;
		case R.id.button_10x10:
			startGame(10);
			break;
		case R.id.button_11x11:
			startGame(11);
			break;
		case R.id.button_12x12:
			startGame(12);
			break;
		case R.id.button_13x13:
			startGame(13);
			break;
		case R.id.button_14x14:
			startGame(14);
			break;
		case R.id.button_15x15:
			startGame(15);
			break;
		// Resume goes straight to GameScreen and finishes this activity, so pressing back in the
		// game does not return here.
		case R.id.resume:
			startActivity(new Intent(this, GameScreen.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.newGame:
			// A visible resume button means a saved game exists. The popup's answer arrives in
			// onActivityResult under CONFIRM_GAME_LOST_REQUEST_CODE.
			if (resumeButton.isShown()) {
				Intent i = new Intent(this, LeaveGamePopUp.class);
				Bundle bundle = new Bundle();
				bundle.putString("header", "Saved game will lost");
				i.putExtra("bundle", bundle);
				startActivityForResult(i, CONFIRM_GAME_LOST_REQUEST_CODE);
			} else {
				viewFlipper.setDisplayedChild(GRID_SELECTION_SCREEN);
				plusOneVisibity(false);
			}
			break;
		case R.id.helpButton:
			viewFlipper.setDisplayedChild(HELP_SCREEN);
			plusOneVisibity(false);
			break;
		// The dialog does not leave this screen, so the guard is cleared at once to let the button
		// be tapped again.
		case R.id.highScoreButton:
			new AskScoreTypeDialog(this).show();
			currentButtonClickedId = 0;
			break;

		}

		playClickSound();
	}

	/**
	 * true makes the +1 button visible; false sets it to GONE so it takes no layout space.
	 */
	public void plusOneVisibity(boolean bool) {
		if (bool) {
			mPlusOneButton.setVisibility(View.VISIBLE);
		} else {
			mPlusOneButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Saves the grid size (for example 8 from the 8x8 button) for later screens, then moves to
	 * theme selection and finishes this activity.
	 */
	private void startGame(int n) {
		GridLevelStorage.getInstance(this).saveCurrentGridSize(n);
		startActivity(new Intent(this, ThemeSelectionScreen.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		int currScreen = viewFlipper.getDisplayedChild();
		currentButtonClickedId = 0;
		// On the home panel, releases the promotion and billing singletons and lets the default
		// back behaviour close the activity. On any other panel, back returns to the home panel.
		switch (currScreen) {
		case HOME_SCREEN:
			PromotionHandler instance = PromotionHandler.getInstance();
			if (instance != null) {
				instance.destroy();
			}
			BillingHandler_Google.getInstance(this).destroy();
			super.onBackPressed();
			break;
		case GRID_SELECTION_SCREEN:
		case HELP_SCREEN:
		case HIGH_SCORE_SCREEN:
			viewFlipper.setDisplayedChild(HOME_SCREEN);
			break;
		}
		// Runs on every back press, so the +1 button reappears when returning home.
		plusOneVisibity(true);
		playClickSound();
	}

	private boolean isResumeStateAvailable() {
		ResumeData state = ResumeDataHandler.getState(this);
		return state == null ? false : true;
	}

	/**
	 * Every result clears the click guard; otherwise the button that opened the other activity
	 * would stay ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		currentButtonClickedId = 0;
		switch (requestCode) {
		case PLUS_ONE_REQUEST_CODE:
			break;
		case CONFIRM_GAME_LOST_REQUEST_CODE:
			// Confirmed: hide resume, open grid selection and delete the saved state, so later
			// visits no longer offer resume.
			if (resultCode == RESULT_OK) {
				findViewById(R.id.resume).setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(GRID_SELECTION_SCREEN);
				plusOneVisibity(false);
				ResumeDataHandler.deleteSavedState(this);
			}
			break;
		case REQUEST_LEADERBOARD:

			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.menu.homescreen_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items not handled here fall back to the superclass result.
		boolean isItemSelected = true;
		switch (item.getItemId()) {
		case R.id.menu_review:
			ReviewHandler.startReview(this);
			break;
		case R.id.menu_feedBack:
			FeedbackHandler.startFeedback(this);
			break;
		case R.id.menu_share:
			ShareHandler.startSharing(this);
			break;
		default:
			isItemSelected = super.onOptionsItemSelected(item);
			break;
		}
		return isItemSelected;
	}

	/**
	 * Plays the click sound from the shared SoundManager instance, on menu clicks and back presses.
	 */
	private void playClickSound() {
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_BUTTON_CLICK);
	}

	/**
	 * The +1 button is initialized on every resume with the store page address and
	 * PLUS_ONE_REQUEST_CODE. Its result reaches onActivityResult, which takes no action for it.
	 */
	protected void onResume() {
		super.onResume();
		// Set the content for Plus One Button. The page's content or URL is
		// what gets +1'd.
		mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
	}

	/**
	 * Each call creates a new InterstitialAd and starts loading it. The listener below reloads it
	 * so that one ad tends to stay ready.
	 */
	public void initInterestitialAds() {
		String AD_UNIT_ID = getString(R.string.interstitial_ad_id);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		// Set the AdListener.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A network error ends the retry chain. Any other failure starts a fresh load at
				// once, which will again retry if it fails.
				if (errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR) {
					initInterestitialAds();
					Log.e("Reloading", "Reloading Interstitial");
				}
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.e("onAdClosed", "admob interestitial onAdClosed");
				initInterestitialAds();
			}
		});
		return;
	}

	/**
	 * Shows the ad only if it is loaded. Otherwise this call shows nothing and starts a new load
	 * for a later call.
	 */
	public void displayInterstitialAds() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			initInterestitialAds();
		}
	}

	/**
	 * WordSearch initializes the handler. The dialog appears only when an instance exists and
	 * reports that it is ready.
	 */
	private void checkForAppPromotion() {
		PromotionHandler handler = PromotionHandler.getInstance();
		if (handler != null && handler.isPromotionReady()) {
			handler.showPromotionDialog(this);
		}
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		// Runs the action requested before sign-in, then clears it so a later sign-in does not
		// reopen the leaderboards.
		switch (googlePendingAction) {
		case GOOGLE_ACTION_NONE:
			break;
		case GOOGLE_ACTION_LEADERBORD:
			submitAllScoresToGoogle();
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARD);
			break;
		}
		googlePendingAction = GOOGLE_ACTION_NONE;

	}

	/**
	 * Uploads each grid's best time, read from the first entry of its score list as "min:sec". A
	 * "--" minutes field marks a grid with no time. For example, "02:35" gives (2*60+35)*1000 =
	 * 155000 ms for that grid's leaderboard.
	 */
	private void submitAllScoresToGoogle() {
		for (int grid = 6; grid <= 15; grid++) {
			List<Score> scoreList = ScoreDb.getInstance(this).getScoreList(grid);
			String[] time = scoreList.get(0).getTime().split(":");
			if (!time[0].equalsIgnoreCase("--")) {
				int min = Integer.parseInt(time[0]);
				int sec = Integer.parseInt(time[1]);
				int timeMils = (min * 60 + sec) * 1000;
				submitBestScoreToGoogleLeaderboard(timeMils, grid);
			}
		}
	}

	/**
	 * Skips the upload when signed out or when the time is 0. The 6x6 id is the default, used for
	 * grid 6 and for any size outside 7 to 15.
	 */
	private void submitBestScoreToGoogleLeaderboard(long bestScoreInMil, int grid) {
		if (!isSignedIn() || bestScoreInMil == 0)
			return;

		String leaderboardId = getString(R.string.leaderboard_6x6_grid);
		switch (grid) {
		case 7:
			leaderboardId = getString(R.string.leaderboard_7x7_grid);
			break;
		case 8:
			leaderboardId = getString(R.string.leaderboard_8x8_grid);
			break;
		case 9:
			leaderboardId = getString(R.string.leaderboard_9x9_grid);
			break;
		case 10:
			leaderboardId = getString(R.string.leaderboard_10x10_grid);
			break;
		case 11:
			leaderboardId = getString(R.string.leaderboard_11x11_grid);
			break;
		case 12:
			leaderboardId = getString(R.string.leaderboard_12x12_grid);
			break;
		case 13:
			leaderboardId = getString(R.string.leaderboard_13x13_grid);
			break;
		case 14:
			leaderboardId = getString(R.string.leaderboard_14x14_grid);
			break;
		case 15:
			leaderboardId = getString(R.string.leaderboard_15x15_grid);
			break;
		}
		Games.Leaderboards.submitScore(getApiClient(), leaderboardId, bestScoreInMil);
	}

	/**
	 * Opens the leaderboards directly when signed in. Otherwise it records the request and starts
	 * sign-in, and onSignInSucceeded uploads the scores and then opens them.
	 */
	public void handleGoogleLeaderboard() {
		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARD);
		} else {
			googlePendingAction = GOOGLE_ACTION_LEADERBORD;
			beginUserInitiatedSignIn();
		}
	}



}
