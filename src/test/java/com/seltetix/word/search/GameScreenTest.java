/*
 * Drives GameScreen as a player would. start saves a grid size, builds the activity and waits for
 * the level to load and the wave animation to pass. drag sends down, move and up touch events at
 * cell centres to the line view, and findWord uses AppTestBase's locate on charArray to get a
 * word's end cells. finishLevel finds every remaining word and returns the win screen's request,
 * which tests answer to load the next level or to leave. The controller field carries the running
 * game to the after-test pause.
 */
package com.seltetix.word.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seltetix.word.search.billing.CoinsManager;
import com.seltetix.word.search.helper.SoundManager;
import com.seltetix.word.search.popup.LeaveGamePopUp;
import com.seltetix.word.search.popup.WinScreenPopUp;
import com.seltetix.word.search.storage.GridLevelStorage;
import com.seltetix.word.search.storage.ResumeDataHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Scanner;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class GameScreenTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by start, and by the resume test for its second game; cleared once a game has finished,
	 * so stopTimer pauses only a live one.
	 */
	private ActivityController<GameScreen> controller;

	@After
	public void stopTimer() {
		if (controller != null)
			controller.pause();
	}

	private GameScreen start(int size) throws Exception {
		// GameScreen reads the grid size from storage when it starts, so it must be saved before
		// the build.
		GridLevelStorage.getInstance(ctx).saveCurrentGridSize(size);
		controller = Robolectric.buildActivity(GameScreen.class).setup();
		final GameScreen game = controller.get();
		// The level is loaded in the background; gameLayout being set marks that the result has
		// reached the main thread.
		idleUntil(() -> game.gameLayout != null);
		// the grid's wave animation runs before touches are taken
		shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return game;
	}

	private void touch(GameScreen game, int action, int row, int col) {
		// x comes from the column and y from the row, each at the cell's middle: with 50-pixel
		// cells, row 1, column 2 is (125, 75).
		game.findViewById(R.id.line).dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				col * game.cellWidth + game.cellWidth / 2f, row * game.cellHeight + game.cellHeight / 2f, 0));
	}

	private void drag(GameScreen game, int[] from, int[] to) throws Exception {
		touch(game, MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(game, MotionEvent.ACTION_MOVE, to[0], to[1]);
		touch(game, MotionEvent.ACTION_UP, to[0], to[1]);
		// The short sleep and a second of idle time let the work a drag sets off settle before the
		// caller checks.
		Thread.sleep(20);
		shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	private void findWord(GameScreen game, String word) throws Exception {
		int[][] ends = locate(game.charArray, word);
		// With no seconds taken, each word scores the full 52 that later tests expect.
		ReflectionHelpers.setField(game, "secondsTakenToSearchWord", 0);
		drag(game, ends[0], ends[1]);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String asset(String name) throws Exception {
		Scanner s = new Scanner(ctx.getAssets().open(name)).useDelimiter("\\A");
		// A delimiter matching only the input's start reads the whole asset as one token; with
		// whitespace gone the letters run in row order, so index i matches cell tag t plus i.
		return s.next().replaceAll("\\s", "");
	}

	/** Finds every word still listed and returns the win screen's request. */
	private IntentForResult finishLevel(GameScreen game) throws Exception {
		// Copied because finding a word removes it from wordList while the loop runs.
		for (String word : new Vector<String>(game.wordList))
			findWord(game, word);
		shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		IntentForResult win = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(WinScreenPopUp.class.getName(), win.intent.getComponent().getClassName());
		return win;
	}

	@Test
	public void playLevelMarksFoundWordAndMissPlaysSound() throws Exception {
		GameScreen game = start(6);
		String letters = asset("6x6/6x6_arr1.txt");
		for (int i = 0; i < 36; i++)
			assertEquals("" + letters.charAt(i), ((TextView) game.gameLayout.findViewWithTag("t" + i)).getText().toString());
		assertEquals("0/6", text(game, R.id.wordLeft));
		// View tag 0 shows the first entry of tempWordList.
		assertEquals(game.tempWordList[0], ((TextView) game.mainLayout.findViewWithTag("0")).getText().toString());
		assertNotNull(game.timer);

		String word = game.tempWordList[2];
		findWord(game, word);
		assertEquals("1/6", text(game, R.id.wordLeft));
		assertEquals("Score : 52", text(game, R.id.score));
		assertFalse(game.wordList.contains(word));
		// the found word moves to the end of the list, which is marked
		assertEquals(word, ((TextView) game.mainLayout.findViewWithTag("5")).getText().toString());
		assertNotNull(((TextView) game.mainLayout.findViewWithTag("5")).getBackground());
		// One saved colour per found line.
		assertEquals(1, game.line.colorList.size());

		Object pool = ReflectionHelpers.getField(SoundManager.getInstance(game), "mSoundPool");
		assertFalse(shadowOf((android.media.SoundPool) pool).wasResourcePlayed(R.raw.word_gone));
		// A drag that starts and ends on (0, 0) spells a single letter, which is no word, so the
		// miss sound plays and the count stays at 1/6.
		drag(game, new int[] { 0, 0 }, new int[] { 0, 0 });
		assertTrue(shadowOf((android.media.SoundPool) pool).wasResourcePlayed(R.raw.word_gone));
		assertEquals("1/6", text(game, R.id.wordLeft));
	}

	@Test
	public void dragFindsAWordInEachOfTheEightDirections() throws Exception {
		GameScreen game = start(8);
		String[] words = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQR", "STU", "VWX" };
		// first cell and direction of each word: E, W, S, N, SE, NW, NE, SW
		int[][] placing = { { 0, 0, 0, 1 }, { 1, 2, 0, -1 }, { 0, 7, 1, 0 }, { 2, 6, -1, 0 }, { 3, 0, 1, 1 }, { 5, 7, -1, -1 },
				{ 7, 3, -1, 1 }, { 2, 5, 1, -1 } };
		// The grid is filled with Z, which none of the eight words contains, so each word can be
		// found only where it is written.
		for (char[] row : game.charArray)
			Arrays.fill(row, 'Z');
		for (int w = 0; w < 8; w++)
			for (int k = 0; k < 3; k++)
				game.charArray[placing[w][0] + placing[w][2] * k][placing[w][1] + placing[w][3] * k] = words[w].charAt(k);
		// Both word lists are replaced so the game checks drags against these eight words.
		game.wordList = new Vector<String>(Arrays.asList(words));
		game.tempWordList = words.clone();

		for (int w = 0; w < 8; w++) {
			int[] p = placing[w];
			// The end cell lies two steps along the direction: PQR from (5, 7) going NW ends at
			// (3, 5).
			drag(game, new int[] { p[0], p[1] }, new int[] { p[0] + 2 * p[2], p[1] + 2 * p[3] });
			assertEquals(words[w], w + 1, game.noOfSelectedWords);
		}
		assertTrue(game.wordList.isEmpty());
	}

	@Test
	public void scoreFallsTwoASecondToAFloorOfFiveAndAWordCountsOnce() throws Exception {
		GameScreen game = start(6);
		String first = game.wordList.get(0), second = game.wordList.get(1);
		// Ten seconds costs 2 points each: 52 - 20 = 32.
		ReflectionHelpers.setField(game, "secondsTakenToSearchWord", 10);
		assertTrue(game.checkForCompletion(first));
		assertEquals("Score : 32", text(game, R.id.score));
		// Thirty seconds would give 52 - 60, below the floor, so the word adds 5 and the total is
		// 37.
		ReflectionHelpers.setField(game, "secondsTakenToSearchWord", 30);
		assertTrue(game.checkForCompletion(second));
		assertEquals("Score : 37", text(game, R.id.score));
		// A word already found is refused, and the count stays at 2.
		assertFalse(game.checkForCompletion(first));
		assertEquals(2, game.noOfSelectedWords);
	}

	@Test
	public void lastWordEndsTheLevelWithScoreTimeAndCoins() throws Exception {
		GameScreen game = start(6);
		IntentForResult win = finishLevel(game);
		assertNull(game.timer);
		Bundle result = win.intent.getBundleExtra("bundle");
		// Six words at 52 each: 312.
		assertEquals(6 * 52, result.getInt("score_field"));
		assertEquals(6, result.getInt("column"));
		assertTrue(result.getString("time_field").matches("\\d\\d:\\d\\d"));
		// A fresh process starts with 1000 coins, and the level's score is added to them.
		assertEquals(1000 + 6 * 52, CoinsManager.getInstance(ctx).getTotalCoins());
	}

	@Test
	public void nextLevelLoadsInPlaceAndEverySecondWinOffersReview() throws Exception {
		GameScreen game = start(6);
		for (int level = 2; level <= 3; level++) {
			IntentForResult win = finishLevel(game);
			// Answering OK loads the next level into the same activity.
			shadowOf(game).receiveResult(win.intent, Activity.RESULT_OK, null);
			String letters = asset("6x6/6x6_arr" + level + ".txt");
			idleUntil(() -> game.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
			shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < 36; i++)
				shown.append(((TextView) game.gameLayout.findViewWithTag("t" + i)).getText());
			assertEquals(letters, shown.toString());
			assertEquals("0/6", text(game, R.id.wordLeft));
			// Storage already points one past the level shown, since loading advances it.
			assertEquals(level + 1, GridLevelStorage.getInstance(ctx).getCurrentGridLevel(6));
			assertNull(ResumeDataHandler.getState(game));
			AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
			// The review prompt shows after the second win, as level 3 loads, and not after the
			// first.
			assertEquals(level == 3, review != null && review.isShowing());
		}
	}

	@Test
	public void leaveSavesTheGameAndResumeRestoresIt() throws Exception {
		GameScreen game = start(6);
		findWord(game, game.tempWordList[0]);
		// The score after one found word, to compare with the resumed game.
		int score = (Integer) ReflectionHelpers.getField(game, "totalScore");
		game.onBackPressed();
		IntentForResult leave = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(LeaveGamePopUp.class.getName(), leave.intent.getComponent().getClassName());
		// The forty seconds set before pausing are the time the saved state must carry.
		game.sec = 40;
		controller.pause();
		shadowOf(game).receiveResult(leave.intent, Activity.RESULT_OK, null);
		assertEquals(HomeScreen.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
		char[][] grid = game.charArray;
		// Cleared so stopTimer leaves the finished game alone.
		controller = null;

		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// The resume button hands back the intent that restarts the saved game.
		home.findViewById(R.id.resume).performClick();
		Intent resume = shadowOf(home).getNextStartedActivity();
		controller = Robolectric.buildActivity(GameScreen.class, resume).setup();
		final GameScreen resumed = controller.get();
		idleUntil(() -> resumed.gameLayout != null);
		assertArrayEquals(grid, resumed.charArray);
		assertEquals("1/6", text(resumed, R.id.wordLeft));
		assertEquals("Score : " + score, text(resumed, R.id.score));
		assertEquals(5, resumed.wordList.size());
		// One line restored for the one word found.
		assertEquals(1, resumed.line.coordinate_X1.size());
		// the clock goes on from the saved time
		assertTrue(resumed.sec >= 40 && resumed.sec < 43);
	}
}
