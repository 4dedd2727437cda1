/*
 * Runs one word-search round: it builds or restores a square letter grid off the UI thread, lays
 * it out, and then lets the player drag across cells to pick words. Each touch point is turned
 * into a grid row and column and snapped to one of eight directions from the start cell. The word
 * WordIdentifier returns for that line is checked against the words still unfound, and a match
 * stores the line, adds score and refreshes the word list. A one-second timer drives the clock and
 * the per-word score, and pausing saves the whole state for resume. When the last word's bounce
 * animation ends, a win screen is launched for a result, coins are added, and on OK the next level
 * is loaded into the same layout.
 */
package com.seltetix.word.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.seltetix.word.search.billing.CoinsManager;
import com.seltetix.word.search.custom.view.Line;
import com.seltetix.word.search.ds.Direction;
import com.seltetix.word.search.ds.Game;
import com.seltetix.word.search.ds.LineCoords;
import com.seltetix.word.search.helper.AdsLoader;
import com.seltetix.word.search.helper.AngleIdentifier;
import com.seltetix.word.search.helper.ReviewHandler;
import com.seltetix.word.search.helper.SoundManager;
import com.seltetix.word.search.helper.UI;
import com.seltetix.word.search.helper.WordIdentifier;
import com.seltetix.word.search.popup.LeaveGamePopUp;
import com.seltetix.word.search.popup.WinScreenPopUp;
import com.seltetix.word.search.storage.GridLevelStorage;
import com.seltetix.word.search.storage.ResumeData;
import com.seltetix.word.search.storage.ResumeDataHandler;
import com.seltetix.word.search.storage.WSSharedPreferences;
import com.seltetix.word.search.thread.NextGameListener;
import com.seltetix.word.search.thread.NextLevelGame;
import com.seltetix.word.search.util.Utility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GameScreen extends Activity implements Animation.AnimationListener {

	/**
	 * Grid letters indexed [row][column]; filled by initGame from either a new Game or saved
	 * resume data.
	 */
	public char[][] charArray;
	/**
	 * Words not yet found; checkForCompletion removes each match, so this shrinks during play and
	 * its size is passed to Utility.swapStrings.
	 */
	public Vector<String> wordList; // vector list
	/**
	 * Full list of the round's words; used to locate a found word's index and, on resume, to
	 * recover the total word count.
	 */
	public String[] tempWordList;
	/**
	 * Line colours, cycled through by colorCounter on each new drag.
	 */
	public int[] color;
	public boolean gameFinish = false;
	/**
	 * mainLayout is used to post work onto the UI thread; gameLayout is created in
	 * DrawGame.onPostExecute and holds the cell TextViews tagged "t" plus the cell index.
	 */
	public RelativeLayout mainLayout, gameLayout; // main layout for whole grid
													// of letters
	public int cellWidth = 0, cellHeight = 0;
	/*
	 * Flag for keeping touch in check. whenever user find a word a long the
	 * line then neglect other words in row like that one
	 */
	int old_X = -1, old_Y = -1;
	/**
	 * new_X is the row, taken from the touch Y, and new_Y is the column, taken from the touch X,
	 * so in these fields X means row.
	 */
	int new_X = 0, new_Y = 0;
	/**
	 * Overwritten in initGame with the stored grid size, so the two are always equal and the grid
	 * is square.
	 */
	public int ROWS = 10, COLS = 10;
	/**
	 * x3,y3 is the drag's start cell, x1,y1 the current cell and x,y the snapped end cell; x2,y2
	 * sits on the start row at column COLS, giving a horizontal reference point for the angle.
	 */
	int x1, y1, x2, y2, x3, y3, x, y;
	int currentDirection = -1;
	/**
	 * Seconds since the last found word; the timer increments it, the bounce animation start
	 * resets it, and checkForCompletion turns it into a score.
	 */
	private int secondsTakenToSearchWord = 0;
	/**
	 * Incremented on every ACTION_DOWN, so the current drag's colour is color[(colorCounter - 1) %
	 * color.length].
	 */
	public int colorCounter = 0;
	public int noOfSelectedWords = 0;
	public int totalNoOfWords = 0;
	/**
	 * While true, drags are refused; this holds during loading and after the round ends.
	 */
	public boolean stopTouchEvent = true;
	/**
	 * True once the current drag has completed a word; further moves are ignored until the finger
	 * lifts.
	 */
	public boolean wordSelected = false;
	public int sec = 0, min = 0;
	public Timer timer;
	Animation bounceAnim, zoomOut, zoomInAndOut;
	TextView textViewForAnimation;
	TextView selectedWord;
	boolean gameStarted = false;
	/**
	 * Kept across instance-state saves so a recreated screen does not restart the clock while the
	 * win popup is up.
	 */
	boolean winScreenIntentFired = false;
	private static final int CONFIRM_GAME_LEAVE_REQUEST_CODE = 10;
	private static final int GAME_WON_REQUEST_CODE = 11;
	Line line = null;
	StringBuilder word = new StringBuilder();
	/**
	 * Last found word, read later by the background thread in callForPostExecution.
	 */
	String wordToSwap = "";
	String currentTimeSctring = "";
	private int totalScore;
	/**
	 * Counts levels started through startNextLevel; checkForReview prompts on every second one.
	 */
	private int noOfWinsCount = 0;
	private InterstitialAd interstitialAd;

	/**
	 * Creates the views, then posts DrawGame so it runs after the first layout pass, when gameArea
	 * has the measured size that initGame divides into cells.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.gamescreen);
		mainLayout = (RelativeLayout) findViewById(R.id.main);
		textViewForAnimation = (TextView) findViewById(R.id.textViewForAnimation);
		selectedWord = (TextView) findViewById(R.id.selectedWord);
		line = (Line) findViewById(R.id.line);
		line.tag = "GameScreen";
		initTextAnimation();
		mainLayout.post(new Runnable() {
			public void run() {
				(new DrawGame()).execute(GameScreen.this);
			}
		});
		// Restored after the post is queued; this still works because the posted drawing, and the
		// delayed runnable that reads this flag, run later.
		if (null != savedInstanceState) {
			winScreenIntentFired = savedInstanceState
					.getBoolean("winScreenIntentFired");
		}
		AdsLoader.loadSmallAd(this,(RelativeLayout)findViewById(R.id.adLayout));
		initInterestitialAds();
	}

	/**
	 * GameScreen listens to bounceAnim and zoomOut only, so only those two reach onAnimationStart
	 * and onAnimationEnd; zoomInAndOut has no listener.
	 */
	private void initTextAnimation() {
		bounceAnim = AnimationUtils.loadAnimation(this,
				R.anim.text_animation);

		BounceInterpolator interpolator = new BounceInterpolator();
		interpolator.getInterpolation(2);
		bounceAnim.setInterpolator(interpolator);

		bounceAnim.setAnimationListener(this);
		textViewForAnimation.setAnimation(bounceAnim);
		zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		zoomOut.setAnimationListener(this);
		zoomInAndOut = AnimationUtils
				.loadAnimation(this, R.anim.zoom_in_and_out);
		// Started before gameStarted is set, so its end does not clear any text.
		selectedWord.startAnimation(zoomOut);
	}

	/**
	 * Runs from DrawGame.doInBackground. Cell size uses integer division, so a 725-pixel-wide area
	 * with 10 columns gives cellWidth 72 and the 5 leftover pixels go unused. Null resume data
	 * means a new game; otherwise every saved field is copied back, including the Line's stored
	 * word lines.
	 */
	private void initGame() {
		initColor();
		COLS = ROWS = GridLevelStorage.getInstance(this).getCurrentGridSize();
		View view = findViewById(R.id.gameArea);
		
		cellHeight = view.getHeight() / ROWS;
		cellWidth = view.getWidth() / COLS;
		ResumeData data = ResumeDataHandler.getState(this);
		if (null == data) {
			Game game = new Game();
			game.getGame(ROWS, this);
			charArray = new char[ROWS][COLS];
			// The Game letters are flat and row-major: in a 10x10 grid, charArray[2][3] takes
			// game.charArray[23].
			int index = 0;
			for (int i = 0; i < ROWS; i++)
				for (int j = 0; j < COLS; j++) {
					charArray[i][j] = game.charArray[index];
					index++;
				}
			wordList = game.wordList;
			tempWordList = Utility.getStringArray(wordList);
			totalNoOfWords = wordList.size();
			noOfSelectedWords = 0;
		} else {
			charArray = data.charArray;
			line.coordinate_X1 = data.coordinate_X1;
			line.coordinate_X2 = data.coordinate_X2;
			line.coordinate_Y1 = data.coordinate_Y1;
			line.coordinate_Y2 = data.coordinate_Y2;
			line.colorList = data.colorList;
			min = data.min;
			noOfSelectedWords = data.noOfSelectedWords;
			sec = data.sec;
			secondsTakenToSearchWord = data.secondsTakenToSearchWord;
			tempWordList = data.tempWordList;
			totalScore = data.totalScore;
			wordList = data.wordList;
			// wordList holds only the unfound words after a resume, so the total comes from the
			// full tempWordList.
			totalNoOfWords = tempWordList.length;
		}
	}

	/**
	 * The listener is set on the Line overlay, which sits above the grid and receives every drag.
	 */
	void setOnTouchListener(View v) {
		line.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			  public boolean onTouch(View v, MotionEvent event) {

				// Pixel to cell: with cellWidth 72, a touch at x = 150 falls in column 2.
				new_Y = (int) ((event.getX() / cellWidth));
				new_X = (int) ((event.getY() / cellHeight));

				switch (event.getAction()) {

				// Returning false here while touches are locked declines the whole gesture.
				// Otherwise the start cell is recorded, and the reference point is placed on the
				// same row at column COLS, so AngleIdentifier measures the drag against a
				// horizontal ray.
				case MotionEvent.ACTION_DOWN:
					if (stopTouchEvent)
						return false;
					x3 = new_X;
					y3 = new_Y;

					x2 = new_X;
					y2 = COLS;

					// The colour is read before the counter is incremented, which is why later
					// code indexes with colorCounter - 1.
					int colorSample = color[colorCounter % color.length];
					line.setColor(colorSample);
					selectedWord.setTextColor(colorSample);
					textViewForAnimation.setTextColor(colorSample);
					colorCounter++;
					selectedWord.clearAnimation();
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Resetting to -1 makes sure the first move of the next drag is never skipped
					// as a repeat of the last cell.
					old_X = old_Y = -1;
					line.setColor(0);
					LineCoords.getInstance().setCoords(0, 0, 0, 0);

					// A drag that ended without a match plays the miss sound and fades the
					// candidate word.
					if (wordSelected == false) {
						SoundManager.getInstance(GameScreen.this).playSound(SoundManager.SOUND_WORD_NOT_FOUND);
						selectedWord.startAnimation(zoomOut);
					}
					wordSelected = false;
					break;

				case MotionEvent.ACTION_MOVE:
					if (stopTouchEvent || wordSelected) {
						return false;
					}
					// Moves inside the same cell are swallowed so the snapping and lookup run only
					// when the finger enters a new cell.
					if (new_X == old_X && new_Y == old_Y) {
						return true;
					}
					handleActionMove();
				}
				return true;
			}
		});
	}

	/**
	 * Snaps the drag to a direction using the angle buckets 22, 67, 117 and 157. x1 <= x3 (the
	 * finger on or above the start row) selects the north half and anything else the south half.
	 * Diagonals derive the end column from the row offset so the end stays exactly diagonal: start
	 * (5,2) with the finger on row 3 gives a north-east end at (3,4). An end cell outside the grid
	 * returns early and leaves the previous line and word shown.
	 */
	private void handleActionMove() {
		old_X = new_X;
		old_Y = new_Y;

		x1 = new_X;
		y1 = new_Y;

		int calculatedAngle = AngleIdentifier.findAngle(x1, y1, x2, y2, x3, y3);

		if (x1 <= x3) {
			if (calculatedAngle >= 0 && calculatedAngle <= 22) // East
			{
				currentDirection = Direction.EAST;
				// A horizontal drag keeps the start row, so the line stays straight even if the
				// finger drifts up or down.
				x = x3;
				y = y1;
				if (isOutOfBoundaryCondition()) {
					return;
				}

				// Line pixels are x from the column and y from the row: the line starts at the
				// start cell's left edge and ends at the end cell's right edge, centred
				// vertically; with cellWidth 72 and start column 2, line.x1 is 144.
				line.x1 = (y3) * cellWidth;
				line.y1 = ((x3) * cellHeight + cellHeight / 2);

				line.x2 = ((y + 1) * cellWidth);
				line.y2 = ((x) * cellHeight + cellHeight / 2);

				// Getting The Word
				word = WordIdentifier.getWord_EAST(x3, y3, x, y, GameScreen.this);

			} else if (calculatedAngle > 22 && calculatedAngle <= 67) // North
																		// East
			{
				currentDirection = Direction.NORTHEAST;
				x = x1;
				y = y3 + (x3 - x1);
				if (isOutOfBoundaryCondition()) {
					return;
				}
				// Diagonal endpoints are inset a fifth of a cell from the corners so the stroke
				// stays inside the first and last cells.
				line.x1 = (y3) * cellWidth + cellWidth / 5;
				line.y1 = ((x3 + 1) * cellHeight - cellHeight / 5);

				line.x2 = (y + 1) * cellWidth - cellWidth / 5;
				line.y2 = (x * cellHeight) + cellHeight / 5;

				// Getting The Word
				word = WordIdentifier.getWord_NORTHEAST(x3, y3, x, y,
						GameScreen.this);
			} else if (calculatedAngle > 67 && calculatedAngle <= 117) // North
			{
				currentDirection = Direction.NORTH;
				x = x1;
				y = y3;
				if (isOutOfBoundaryCondition()) {
					return;
				}

				// Vertical lines run through the column centre, from the start cell's bottom edge
				// to the end cell's top edge.
				line.x1 = (y3) * cellWidth + cellWidth / 2;
				line.y1 = (x3 + 1) * cellHeight;

				line.x2 = (y) * cellWidth + cellWidth / 2;
				line.y2 = (x) * cellHeight;

				// Getting The Word
				word = WordIdentifier.getWord_NORTH(x3, y3, x, y, GameScreen.this);
			} else if (calculatedAngle > 117 && calculatedAngle <= 157) // North
																		// West
			{
				currentDirection = Direction.NORTHWEST;
				x = x1;
				y = y3 - (x3 - x1);
				if (isOutOfBoundaryCondition()) {
					return;
				}
				line.x1 = (y3 + 1) * cellWidth - cellWidth / 5;
				line.y1 = ((x3 + 1) * cellHeight - cellHeight / 5);

				line.x2 = (y) * cellWidth + cellWidth / 5;
				line.y2 = (x) * cellHeight + cellHeight / 5;

				// Getting The Word
				word = WordIdentifier.getWord_NORTHWEST(x3, y3, x, y,
						GameScreen.this);
			} else // West
			{
				currentDirection = Direction.WEST;
				x = x3;
				y = y1;
				if (isOutOfBoundaryCondition()) {
					return;
				}

				line.x1 = (y3 + 1) * cellWidth;
				line.y1 = ((x3) * cellHeight + cellHeight / 2);

				line.x2 = ((y) * cellWidth);
				line.y2 = ((x) * cellHeight + cellHeight / 2);

				// Getting The Word
				word = WordIdentifier.getWord_WEST(x3, y3, x, y, GameScreen.this);
			}
		} else {
			// The east and west cases repeat the north-half ones, so horizontal drags behave the
			// same on either side of the start row.
			if (calculatedAngle >= 0 && calculatedAngle <= 22) // East
			{
				currentDirection = Direction.EAST;
				x = x3;
				y = y1;
				if (isOutOfBoundaryCondition()) {
					return;
				}

				line.x1 = (y3) * cellWidth;
				line.y1 = ((x3) * cellHeight + cellHeight / 2);

				line.x2 = ((y + 1) * cellWidth);
				line.y2 = ((x) * cellHeight + cellHeight / 2);

				// Getting The Word
				word = WordIdentifier.getWord_EAST(x3, y3, x, y, GameScreen.this);

			} else if (calculatedAngle > 22 && calculatedAngle <= 67) // South
																		// East
			{
				currentDirection = Direction.SOUTHEAST;
				x = x1;
				// For south-east the column grows by the number of rows moved down: start (2,1)
				// with the finger on row 5 gives end (5,4).
				y = y3 + (x1 - x3);

				if (isOutOfBoundaryCondition()) {
					return;
				}

				line.x1 = (y3) * cellWidth + cellWidth / 5;
				line.y1 = ((x3) * cellHeight + cellHeight / 5);

				line.x2 = (y + 1) * cellWidth - cellWidth / 5;
				line.y2 = (x + 1) * cellHeight - cellHeight / 5;

				// Getting The Word
				word = WordIdentifier.getWord_SOUTHEAST(x3, y3, x, y,
						GameScreen.this);
			} else if (calculatedAngle > 67 && calculatedAngle <= 117) // South
			{
				currentDirection = Direction.SOUTH;
				x = x1;
				y = y3;
				if (isOutOfBoundaryCondition()) {
					return;
				}

				line.x1 = (y3) * cellWidth + cellWidth / 2;
				line.y1 = (x3) * cellHeight;

				line.x2 = (y) * cellWidth + cellWidth / 2;
				line.y2 = (x + 1) * cellHeight;

				// Getting The Word
				word = WordIdentifier.getWord_SOUTH(x3, y3, x, y, GameScreen.this);
			} else if (calculatedAngle > 117 && calculatedAngle <= 157) // South
																		// West
			{
				currentDirection = Direction.SOUTHWEST;
				x = x1;
				// For south-west the column shrinks by the rows moved down: start (2,6) with the
				// finger on row 4 gives end (4,4).
				y = y3 - (x1 - x3);
				if (isOutOfBoundaryCondition()) {
					return;
				}
				line.x1 = (y3 + 1) * cellWidth - cellWidth / 5;
				line.y1 = (x3) * cellHeight + cellHeight / 5;

				line.x2 = (y) * cellWidth + cellWidth / 5;
				line.y2 = ((x + 1) * cellHeight - cellHeight / 5);

				// Getting The Word
				word = WordIdentifier.getWord_SOUTHWEST(x3, y3, x, y,
						GameScreen.this);
			} else // West
			{
				currentDirection = Direction.WEST;
				x = x3;
				y = y1;
				if (isOutOfBoundaryCondition()) {
					return;
				}

				line.x1 = ((y3 + 1) * cellWidth);
				line.y1 = ((x3) * cellHeight + cellHeight / 2);

				line.x2 = ((y) * cellWidth);
				line.y2 = ((x) * cellHeight + cellHeight / 2);

				// Getting The Word
				word = WordIdentifier.getWord_WEST(x3, y3, x, y, GameScreen.this);
			}
		}

		selectedWord.setText(word);
		// Publishes the live line's coordinates to the shared LineCoords instance while the drag
		// is in progress.
		LineCoords.getInstance().setCoords(line.x1, line.y1, line.x2, line.y2);
		// On a match, the line and its drag colour are stored permanently, the live line is
		// cleared, the word list is refreshed in the background, and the bounce animation is
		// started, which in turn drives the score popup and completion check.
		if (checkForCompletion(word.toString())) {
			line.saveCoordinates(line.x1, line.y1, line.x2, line.y2);
			line.saveColor(color[(colorCounter - 1) % color.length]);
			line.setColor(0);
			LineCoords.getInstance().setCoords(0, 0, 0, 0);
			callForPostExecution();
			textViewForAnimation.setTextColor(Color.BLUE);
			textViewForAnimation.startAnimation(bounceAnim);
		}
	}

	/**
	 * The snapped end cell must lie inside the grid; the start cell always does because it came
	 * from a touch on the grid.
	 */
	private boolean isOutOfBoundaryCondition() {
		return x < 0 || x >= ROWS || y < 0 || y >= COLS;
	}

	/**
	 * Matching uses Vector.contains, so it is exact and case-sensitive. A word is removed once
	 * found, so it can count only once. The last word stops the clock. secondsTakenToSearchWord is
	 * not reset here; the bounce animation's start resets it after the score is taken.
	 */
	boolean checkForCompletion(String word) {
		boolean flag = true;
		if (wordList.contains(word)) {
			noOfSelectedWords++;
			if (noOfSelectedWords == totalNoOfWords) {
				stopTimer();
			}
			// The score falls by 2 per second with a floor of 5: found after 10 s gives 32, after
			// 23 s gives 6, and after 24 s or more gives 5.
			int earnedScore = 52 - secondsTakenToSearchWord * 2;
			if (earnedScore < 5)
				earnedScore = 5;
			totalScore += earnedScore;
			textViewForAnimation.setText("+" + earnedScore + "\n" + word);
			textViewForAnimation.setVisibility(View.VISIBLE);
			wordSelected = true;
			wordList.remove(word);
			updateTotalWordsSelected();
			updateTotalScore();
			wordToSwap = word;
		} else {
			flag = false;
		}
		return flag;
	}

	private void updateTotalScore() {
		((TextView) findViewById(R.id.score)).setText("Score : " + totalScore);
	}

	private void updateTotalWordsSelected() {
		((TextView) findViewById(R.id.wordLeft)).setText(new StringBuilder()
				.append(noOfSelectedWords).append("/").append(totalNoOfWords)
				.toString());
	}

	/**
	 * On a worker thread it finds the found word's index in the full list, matching
	 * case-insensitively and defaulting to 0, and passes it with the remaining count to
	 * Utility.swapStrings. The view refresh is posted back to the UI thread, because views may
	 * only be changed there.
	 */
	void callForPostExecution() {

		new Thread(new Runnable() {
			public void run() {
				int index = 0;
				for (int i = 0; i < tempWordList.length; i++) {
					if (tempWordList[i].equalsIgnoreCase(wordToSwap)) {
						index = i;
						break;
					}
				}
				Utility.swapStrings(index, wordList.size(), GameScreen.this);
				mainLayout.post(new Runnable() {
					public void run() {
						UI.setStringInWordLIst(GameScreen.this);
						UI.setWordListBG(GameScreen.this);
					}
				});

			}
		}).start();
	}

	/**
	 * Builds six line colours; themes 2 and 5, which setCurrentTheme gives white grid text, swap
	 * dark green for lime.
	 */
	private void initColor() {
		Resources res = getResources();
		int darkGreen = Color.rgb(0, 75, 0);
		int currentTheme = GridLevelStorage.getInstance(this).getCurrentThemeNo();
		if (currentTheme == 5 || currentTheme == 2 ) {
			darkGreen = getResources().getColor(R.color.lime);
		}
		int colorSet[] = { res.getColor(R.color.red),
				res.getColor(R.color.blue), res.getColor(R.color.menuTextColor),
				darkGreen, res.getColor(R.color.brown),
				res.getColor(R.color.purple) };
		color = new int[colorSet.length];
		for (int i = 0; i < colorSet.length; i++) {
			color[i] = colorSet[i];
		}
	}

	/**
	 * Nulling the timer lets startTimer's null check create a new one; a second call finds null
	 * and only requests garbage collection.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		System.gc();
	}

	/**
	 * Alternates two bubble sounds every 90 ms for (COLS * 90) - 90 ms, which is 810 ms on a
	 * 10-column grid, to match the wave animation.
	 */
	private void playPaperSound() {
		CountDownTimer timer = new CountDownTimer((COLS * 90) - 90, 90) {
			int count = 0;

			@Override
			public void onTick(long millisUntilFinished) {
				if (count % 2 == 0) {
					SoundManager.getInstance(GameScreen.this).playSound(SoundManager.SOUND_BUBBLE1);
				} else {
					SoundManager.getInstance(GameScreen.this).playSound(SoundManager.SOUND_BUBBLE2);
				}
				count = count + 1;
			}

			@Override
			public void onFinish() {

			}
		};
		timer.start();
	}

	/**
	 * At most one timer runs, and only after the round has started and before it finishes. The
	 * TimerTask runs on the Timer's own thread, so each tick is posted to the UI thread, where the
	 * counters and the clock text change.
	 */
	public void startTimer() {
		if (gameFinish == false && null == timer && gameStarted) {
			// set a new Timer
			timer = new Timer("DigitalClock");

			// get a reference to the already initialized textview wherein the
			// timer swill be displayed
			final TextView timerView = (TextView) findViewById(R.id.timer);
			timerView.bringToFront();

			// schedule the task
			final Runnable updateTask = new Runnable() {

				@Override
				public void run() {
					sec++;
					secondsTakenToSearchWord++;
					timerView.setText(getCurrentTimeString());
				}
			};
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(updateTask);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Carries seconds into minutes as it formats, so the one-second tick relies on this call.
	 * Example: 04:59 plus one tick makes sec 60, which becomes "05:00". Minutes wrap to 0 at 60.
	 */
	protected String getCurrentTimeString() {
		if (sec >= 60) {
			min++;
			sec = 0;
		}
		if (min >= 60) {
			min = 0;
		}
		String minTime = min + "";
		String secTime = sec + "";
		if (sec < 10)
			secTime = "0" + sec;
		if (min < 10)
			minTime = "0" + min;
		currentTimeSctring = minTime + ":" + secTime;
		return currentTimeSctring;
	}

	/**
	 * The win popup opens after 600 ms and the interstitial is attempted at 2500 ms, so the ad
	 * appears over the win screen.
	 */
	public void gameCompleted() {
		(mainLayout).postDelayed(new Runnable() {
			public void run() {
				displayInterstitialAds();
			}
		}, 2500);

		(mainLayout).postDelayed(new Runnable() {
			public void run() {
				String minTime = min + "";
				String secTime = sec + "";
				if (sec < 10)
					secTime = "0" + sec;
				if (min < 10)
					minTime = "0" + min;

				Intent i = new Intent(GameScreen.this, WinScreenPopUp.class);
				Bundle data = new Bundle();
				data.putInt("score_field", totalScore);
				data.putString("time_field", minTime + ":" + secTime);
				// Elapsed time in milliseconds: 2 min 5 s gives 125000.
				data.putLong("time_in_milli", ((min*60)+sec)*1000);
				data.putInt("column", COLS);
				i.putExtra("bundle", data);
				// Set before launching so that onSaveInstanceState records that the popup is
				// showing.
				winScreenIntentFired = true;
				startActivityForResult(i, GAME_WON_REQUEST_CODE);
				saveNoOfCoins();
			}
		}, 600);
	}

	/**
	 * The round's total score is added to the stored coin balance.
	 */
	private void saveNoOfCoins() {
		CoinsManager coinsManager = CoinsManager.getInstance(this);
		int previousCoins = coinsManager.getTotalCoins();
		int currentEarnedCoins = totalScore;
		int totalCoins = previousCoins + currentEarnedCoins;
		coinsManager.setTotalCoins(totalCoins);
	}

	/**
	 * startTimer also checks gameStarted and for an existing timer, so this cannot start a clock
	 * during loading or a second one.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!gameFinish) {
			startTimer();
		}
	}

	/**
	 * State is saved only once the round has started, so nothing is written while the grid is
	 * still loading.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
		if (gameStarted) {
			saveGameState();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gameStarted) {
			startTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopTimer();
	}

	/**
	 * Mirrors the restore branch of initGame; a field added to one must be added to the other.
	 */
	private void saveGameState() {
		ResumeData data = new ResumeData();
		data.charArray = charArray;
		data.coordinate_X1 = line.coordinate_X1;
		data.coordinate_X2 = line.coordinate_X2;
		data.coordinate_Y1 = line.coordinate_Y1;
		data.coordinate_Y2 = line.coordinate_Y2;
		data.min = min;
		data.noOfSelectedWords = noOfSelectedWords;
		data.sec = sec;
		data.secondsTakenToSearchWord = secondsTakenToSearchWord;
		data.tempWordList = tempWordList;
		data.totalScore = totalScore;
		data.wordList = wordList;
		data.colorList = line.colorList;
		ResumeDataHandler.saveState(this, data);
	}

	/**
	 * The end of zoomOut clears the candidate word. The end of bounceAnim hides the score popup
	 * and, if every word is found, locks touches and starts completion, so the win screen waits
	 * for the last bounce.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (gameStarted) {
			if (animation == zoomOut)
				selectedWord.setText("");
			else {
				textViewForAnimation.setVisibility(View.GONE);
				if (noOfSelectedWords == totalNoOfWords) {
					stopTouchEvent = true;
					gameFinish = true;
					gameCompleted();
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Runs after checkForCompletion has already scored the word, so resetting the counter here
	 * starts timing the next word.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (gameStarted) {
			if (animation == bounceAnim) {
				selectedWord.setText("Word found in : "
						+ secondsTakenToSearchWord + " sec");
				selectedWord.startAnimation(zoomInAndOut);
				secondsTakenToSearchWord = 0;
				SoundManager.getInstance(this).playSound(SoundManager.SOUND_DROPPING_COIN);
				SoundManager.getInstance(this).playSound(SoundManager.SOUND_COIN);
				SoundManager.getInstance(this).playSound(SoundManager.SOUND_WORD_FOUND_IN_SEC);
			}
		}
	}

	/**
	 * Shows a confirmation popup; the answer arrives in onActivityResult under
	 * CONFIRM_GAME_LEAVE_REQUEST_CODE.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(GameScreen.this, LeaveGamePopUp.class);
		Bundle bundle = new Bundle();
		bundle.putString("header", getString(R.string.leave_game));
		i.putExtra("bundle", bundle);
		startActivityForResult(i, CONFIRM_GAME_LEAVE_REQUEST_CODE);
		playClickSound();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Declining the popup keeps the game going.
		case CONFIRM_GAME_LEAVE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				startHomeScreenActivity();
			}
			break;

		// From the win screen, OK clears the save and loads the next level, and cancel clears the
		// save and goes home; any other result keeps the saved state.
		case GAME_WON_REQUEST_CODE:
			winScreenIntentFired = false;
			if (resultCode == RESULT_OK) {
				ResumeDataHandler.deleteSavedState(this);
				startNextLevel();
			} else if (resultCode == RESULT_CANCELED) {
				ResumeDataHandler.deleteSavedState(this);
				startHomeScreenActivity();
			}
			break;
		}
	}

	/**
	 * Finishing removes this screen so Back from home does not return to a finished or abandoned
	 * round.
	 */
	private void startHomeScreenActivity() {
		startActivity(new Intent(this, HomeScreen.class));
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		finish();
	}

	/**
	 * onPreExecution locks input, clears the grid, the lines and the counters, and reloads an
	 * interstitial. onPostExecution refills each cell from charArray as it stands then, reapplies
	 * the theme, and plays the wave. Touch is re-enabled after COLS * 120 ms, which is 1200 ms for
	 * 10 columns and matches the 120 ms per group stagger in applyAnimation.
	 */
	private void startNextLevel() {
		NextLevelGame nextGame = new NextLevelGame();
		nextGame.setListener(new NextGameListener() {
			@Override
			public void onPreExecution() {
				stopTouchEvent = true;
				wordSelected = false;
				gameFinish = true;
				gameStarted = false;
				selectedWord.setText("");
				findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
				line.cleanSurface();
				LineCoords.getInstance().setCoords(0, 0, 0, 0);
				// Cells are found by tag, where index i is row * COLS + column; COLS * COLS covers
				// the square grid.
				for (int i = 0; i < COLS * COLS; i++) {
					((TextView) gameLayout.findViewWithTag("t" + i)).setText("");
				}
				min = sec = 0;
				totalScore = secondsTakenToSearchWord = 0;
				initInterestitialAds();
			}
			@Override
			public void onPostExecution() {
				for (int i = 0; i < COLS * COLS; i++) {
					((TextView) gameLayout.findViewWithTag("t" + i)).setText(""
							+ charArray[i / COLS][i % COLS]);
				}
				UI.setStringInWordLIst(GameScreen.this);
				((HorizontalScrollView) findViewById(R.id.scrollList))
						.smoothScrollTo(0, 0);
				updateTotalWordsSelected();
				updateTotalScore();
				setCurrentTheme(GridLevelStorage.getInstance(GameScreen.this)
						.getCurrentThemeNo());
				findViewById(R.id.loadingLayout).setVisibility(View.GONE);
				applyAnimation();
				playPaperSound();
				mainLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						noOfWinsCount++;
						checkForReview();
						stopTouchEvent = false;
						gameStarted = true;
						gameFinish = false;
						startTimer();
					}
				}, COLS * 120);
			}
		});
		nextGame.execute(GameScreen.this);
	}

	/**
	 * With the review not yet done, the prompt appears when the count reaches 2 and the count then
	 * goes back to 0.
	 */
	private void checkForReview() {
		WSSharedPreferences pref = new WSSharedPreferences(this);
		if (noOfWinsCount != 0 && pref.isReviewDone() == false && noOfWinsCount % 2 == 0) {
			showReviewPopUp();
			noOfWinsCount = 0;
		}
	}

	/**
	 * Loads the game off the UI thread, then builds the grid views on it.
	 */
	private class DrawGame extends AsyncTask<GameScreen, Void, Boolean> {
		ProgressBar spinner;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			spinner = (ProgressBar) findViewById(R.id.progressBar1);
			spinner.getIndeterminateDrawable().setColorFilter(
					getResources().getColor(R.color.purple),
					PorterDuff.Mode.MULTIPLY);
		}

		@Override
		protected Boolean doInBackground(GameScreen... params) {
			initGame();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The grid is inserted at child index 0 so the views added after it stay above it.
			gameLayout = new RelativeLayout(GameScreen.this);
			gameLayout.setGravity(Gravity.CENTER);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
			layout.addView(gameLayout, 0);
			// Sizes the container to the exact grid pixels: 10 cells of 72 give 720.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					GameScreen.this.COLS
							* GameScreen.this.cellWidth,
					GameScreen.this.ROWS
							* GameScreen.this.cellHeight);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(lp);
			UI.drawGame(GameScreen.this);
			UI.drawWordList(GameScreen.this);
			UI.setStringInWordLIst(GameScreen.this);
			UI.setWordListBG(GameScreen.this);
			line.bringToFront();
			// Stroke width is about two thirds of a cell: 72 gives 36 + 12 = 48.
			line.setLineWidth(cellWidth / 2 + cellWidth / 6);
			line.setColor(color[colorCounter % color.length]);
			textViewForAnimation.bringToFront();
			selectedWord.bringToFront();
			setOnTouchListener(null);
			updateTotalWordsSelected();
			updateTotalScore();
			setCurrentTheme(GridLevelStorage.getInstance(GameScreen.this)
					.getCurrentThemeNo());
			findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			applyAnimation();
			playPaperSound();
			(mainLayout).postDelayed(new Runnable() {

				@Override
				public void run() {
					stopTouchEvent = false;
					gameStarted = true;
					gameFinish = false;
					// Re-enables LineCoords before clearing its coordinates.
					LineCoords.getInstance().setReleaseAllThreads(false);
					LineCoords.getInstance().setCoords(0, 0, 0, 0);
					// If the win popup was open when this screen was recreated, only the frozen
					// time is shown, so the clock does not run behind the popup.
					if (!winScreenIntentFired) {
						startTimer();
					} else {
						((TextView) findViewById(R.id.timer))
								.setText(getCurrentTimeString());
					}
				}
			}, (COLS - 2) * 120 + 60 + 180);
		}
	}

	/**
	 * Each child of gameLayout is cast to a ViewGroup; all cells in one group share a start offset
	 * that grows 120 ms per group, so the fourth group starts at 360 ms. Only the first COLS *
	 * COLS collected views are animated, so the cell count must be at least that.
	 */
	private void applyAnimation() {
		ArrayList<Animation> animationList = new ArrayList<Animation>();
		ArrayList<View> viewList = new ArrayList<View>();
		int duration = 0;
		for (int i = 0; i < gameLayout.getChildCount(); i++) {
			ViewGroup vg = (ViewGroup) gameLayout.getChildAt(i);
			for (int j = 0; j < vg.getChildCount(); j++) {
				Animation anim = AnimationUtils.loadAnimation(GameScreen.this,
						R.anim.wave_scale);
				anim.setStartOffset(duration);
				animationList.add(anim);
				viewList.add(vg.getChildAt(j));
			}
			duration += 120;
		}
		for (int i = 0; i < (COLS * COLS); i++) {
			viewList.get(i).startAnimation(animationList.get(i));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("winScreenIntentFired", winScreenIntentFired);
	}

	/**
	 * Themes 1 to 5 set the line style, the grid text colour and the background; any other number
	 * changes nothing.
	 */
	private void setCurrentTheme(int currentThemeNo) {
		switch (currentThemeNo) {
		case 1:
			line.setTheme(ThemeSelectionScreen.DEFAULT_IN_WHITE);
			setGridTextColor(Color.BLACK);
			findViewById(R.id.gameLayoutBg).setBackgroundResource(
					R.drawable.gamelayout_bg);
			break;
		case 2:
			setGridTextColor(Color.WHITE);
			line.setTheme(ThemeSelectionScreen.DEFAULT_IN_WHITE);
			findViewById(R.id.gameLayoutBg).setBackgroundColor(
					getResources().getColor(R.color.transparent_white));
			break;
		case 3:
			setGridTextColor(Color.BLACK);
			line.setTheme(ThemeSelectionScreen.OUTER_BLUR_IN_WHITE);
			findViewById(R.id.gameLayoutBg).setBackgroundResource(
					R.drawable.gamelayout_bg);
			break;
		case 4:
			setGridTextColor(Color.BLACK);
			line.setTheme(ThemeSelectionScreen.INNER_BLUR_IN_WHITE);
			findViewById(R.id.gameLayoutBg).setBackgroundResource(
					R.drawable.gamelayout_bg);
			break;
		case 5:
			setGridTextColor(Color.WHITE);
			line.setTheme(ThemeSelectionScreen.SHADOW_LAYER_IN_BLACK);
			findViewById(R.id.gameLayoutBg).setBackgroundColor(
					getResources().getColor(R.color.transparent_white));
			break;
		}
	}

	/**
	 * Skips the work when the grid views have not been built yet.
	 */
	private void setGridTextColor(int color) {
		if (null != gameLayout) {
			for (int i = 0; i < COLS * COLS; i++) {
				((TextView) gameLayout.findViewWithTag("t" + i))
						.setTextColor(color);
			}
		}
	}

	private void playClickSound() {
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_BUTTON_CLICK);
	}

	/**
	 * Only the review button marks the review as done; "later" just closes the dialog, so
	 * checkForReview can prompt again two levels on.
	 */
	private void showReviewPopUp() {
		Resources res = getResources();
		String title = res.getString(R.string.title);
		String message = res.getString(R.string.reviewMessage);
		String reviewBtn = res.getString(R.string.review);
		String later = res.getString(R.string.later);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GameScreen.this);
		Drawable icon = res.getDrawable(R.drawable.ic_launcher);
		if (null != icon)
			builder.setIcon(icon);
		builder.setTitle(title);
		final Activity screen = this;
		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(reviewBtn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								WSSharedPreferences pref = new WSSharedPreferences(
										screen);
								pref.setReviewDone();
								ReviewHandler.startReview(GameScreen.this);
							}
				}).setNegativeButton(later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Each call builds and loads a new interstitial. A load failure other than a network error
	 * retries straight away with a new one, and closing an ad loads a fresh one so the next
	 * display has one ready.
	 */
	public void initInterestitialAds()
	{
		String AD_UNIT_ID = getString(R.string.interstitial_ad_id);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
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
	}
	
	/**
	 * When no ad is loaded, this display is skipped and a new load is started instead.
	 */
	public void displayInterstitialAds()
	{
		if (null != interstitialAd && interstitialAd.isLoaded())
			interstitialAd.show();
		else
			initInterestitialAds();
	}
}
