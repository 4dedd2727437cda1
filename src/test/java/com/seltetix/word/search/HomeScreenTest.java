/*
 * Drives the home screen with Robolectric and checks what each tap, back press and menu choice
 * leads to. Most tests build a HomeScreen through home(), act on it with click or back, and then
 * read the shown panel, view visibility, started intents or stored data. Scores are seeded through
 * ScoreDb before the screen is built, and Google submissions are read back from log lines tagged
 * "Games". Popups that return a result are built as their own activities, and their result code is
 * handed back to HomeScreen through receiveResult. This mirrors the round trip the real screens
 * make.
 */
package com.seltetix.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetix.word.search.ds.Score;
import com.seltetix.word.search.popup.AskScoreTypeDialog;
import com.seltetix.word.search.popup.LeaveGamePopUp;
import com.seltetix.word.search.popup.WinScreenPopUp;
import com.seltetix.word.search.storage.GridLevelStorage;
import com.seltetix.word.search.storage.ResumeData;
import com.seltetix.word.search.storage.ResumeDataHandler;
import com.seltetix.word.search.storage.ScoreDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen's panels, popups, high scores, leaderboards and menu. */
public class HomeScreenTest extends AppTestBase {

	/**
	 * Store page address that the home screen's plus-one button and the share text are expected to
	 * carry.
	 */
	private static final String STORE_URL = "https://market.android.com/details?id=com.seltetix.word.search";

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static HomeScreen home(Intent intent) {
		// A null intent leaves Robolectric to supply a default one. setup() runs the lifecycle
		// through resume and visible, so views and listeners exist when this returns.
		return Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
	}

	private static HomeScreen home() {
		return home(null);
	}

	private static void click(Activity a, int id) {
		// performClick returns false when the view has no click listener, so this also checks that
		// the button is wired.
		assertTrue(a.findViewById(id).performClick());
	}

	private static void back(Activity a) {
		// Both key-down and key-up are sent so the activity sees a full back press, not half of
		// one.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static int panel(HomeScreen h) {
		// The flipper's child index tells which panel shows: 0 for home, 1 for grid size, 2 for
		// help, and HomeScreen.HIGH_SCORE_SCREEN for the score table.
		return h.viewFlipper.getDisplayedChild();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Writes a best (index 0) row for a grid size into ScoreDb. */
	private static void putBest(int grid, String name, int score, String time) {
		// Edits the first row that ScoreDb already holds for the grid, rather than adding one.
		// This assumes getScoreList returns at least one row for each size.
		ScoreDb db = ScoreDb.getInstance(ctx());
		Score best = db.getScoreList(grid).get(0);
		best.setName(name);
		best.setScore(score);
		best.setTime(time);
		db.updateScore(best);
	}

	private static List<String> submittedScores() {
		List<String> out = new ArrayList<>();
		// Each submission is expected to show up as one log message of the form "submitScore
		// <leaderboard> <value>", in the order it was sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games"))
			out.add(item.msg);
		return out;
	}

	private static AskScoreTypeDialog openScoreDialog(HomeScreen h) {
		// The high score button shows a dialog that asks for local or Google scores. It is read
		// back as the latest dialog, so it must be the last dialog shown.
		click(h, R.id.highScoreButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AskScoreTypeDialog);
		assertTrue(dialog.isShowing());
		return (AskScoreTypeDialog) dialog;
	}

	@Test
	public void homeShowsCoinsPlusOneAndResumeOnlyWithSavedGame() {
		// A fresh install starts on panel 0 with 1000 coins, and the resume button hidden because
		// no game is saved.
		HomeScreen h = home();
		assertEquals(0, panel(h));
		assertEquals("1000", ((TextView) h.findViewById(R.id.totalCoins)).getText().toString());
		assertEquals(View.GONE, visibility(h, R.id.resume));
		View plusOne = h.findViewById(R.id.plus_one_button);
		assertEquals(View.VISIBLE, plusOne.getVisibility());
		// The plus-one button's private url and request code are read by reflection, since the
		// view does not expose them.
		assertEquals(STORE_URL, ReflectionHelpers.getField(plusOne, "url"));
		assertEquals(101, (int) ReflectionHelpers.getField(plusOne, "requestCode"));
		Object interstitial = ReflectionHelpers.getField(h, "interstitialAd");
		// A non-null request on the interstitial shows that an ad load started during setup.
		assertNotNull("interstitial loading", ReflectionHelpers.getField(interstitial, "request"));
		assertNull("no promotion ready, no dialog", ShadowDialog.getLatestDialog());

		// Resume visibility is decided when the screen is built, so a second HomeScreen is needed
		// after saving state.
		ResumeDataHandler.saveState(ctx(), new ResumeData());
		assertEquals(View.VISIBLE, visibility(home(), R.id.resume));
	}

	@Test
	public void newGameThenGridSizeSavesSizeAndOpensThemeSelection() {
		HomeScreen h = home();
		click(h, R.id.newGame);
		assertEquals(1, panel(h));
		assertEquals(View.GONE, visibility(h, R.id.plus_one_button));

		// Choosing 9x9 stores the size before theme selection starts and finishes the home screen.
		click(h, R.id.button_9x9);
		assertEquals(9, GridLevelStorage.getInstance(ctx()).getCurrentGridSize());
		Intent next = shadowOf(h).getNextStartedActivity();
		assertEquals(ThemeSelectionScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(h.isFinishing());
	}

	@Test
	public void newGameOverSavedGameAsksAndOnlyYesDiscardsIt() {
		ResumeDataHandler.saveState(ctx(), new ResumeData());
		HomeScreen h = home();

		// The first pass answers no, which keeps the saved game, the resume button and panel 0.
		// The second pass answers yes, which clears the state, hides resume and moves to grid
		// selection (panel 1).
		for (boolean yes : new boolean[] { false, true }) {
			click(h, R.id.newGame);
			IntentForResult ask = shadowOf(h).getNextStartedActivityForResult();
			assertEquals(LeaveGamePopUp.class.getName(), ask.intent.getComponent().getClassName());
			LeaveGamePopUp popUp = Robolectric.buildActivity(LeaveGamePopUp.class, ask.intent).setup().get();
			assertEquals("Saved game will lost", ((TextView) popUp.findViewById(R.id.header)).getText().toString());
			click(popUp, yes ? R.id.alert_yesButton : R.id.alert_noButton);
			assertTrue(popUp.isFinishing());
			// The popup's result code goes back to HomeScreen by hand, because Robolectric does
			// not deliver results between separately built activities.
			shadowOf(h).receiveResult(ask.intent, shadowOf(popUp).getResultCode(), null);

			assertEquals(yes ? View.GONE : View.VISIBLE, visibility(h, R.id.resume));
			assertEquals(yes ? 1 : 0, panel(h));
			assertEquals(yes, ResumeDataHandler.getState(ctx()) == null);
		}
	}

	@Test
	public void helpThenBackReturnsHomeAndBackOnHomeLeaves() {
		HomeScreen h = home();
		click(h, R.id.helpButton);
		assertEquals(2, panel(h));
		assertEquals(View.GONE, visibility(h, R.id.plus_one_button));

		// The first back press leaves help for home and shows the plus-one button again. Only a
		// back press on home finishes the activity.
		back(h);
		assertEquals(0, panel(h));
		assertEquals(View.VISIBLE, visibility(h, R.id.plus_one_button));
		assertFalse(h.isFinishing());

		back(h);
		assertTrue(h.isFinishing());
	}

	@Test
	public void localHighScoresListFiveRowsPerGridWithStoredScore() {
		// Row 0 of the 8x8 list gets a score, so the table should show it first, with the other
		// four rows still blank.
		putBest(8, "Ann", 123, "01:05");
		HomeScreen h = home();
		AskScoreTypeDialog dialog = openScoreDialog(h);
		assertTrue(dialog.findViewById(R.id.button_local_score).performClick());

		assertFalse(dialog.isShowing());
		assertEquals(HomeScreen.HIGH_SCORE_SCREEN, panel(h));
		assertEquals(View.GONE, visibility(h, R.id.plus_one_button));
		LinearLayout table = (LinearLayout) h.findViewById(R.id.highScoreMainLayout);
		// There are ten grid sizes, 6 through 15, and each has one heading and five rows, which
		// gives 60 children. Size n starts at index (n - 6) * 6, so 8x8 starts at 12 and 15x15 at
		// 54.
		assertEquals(10 * 6, table.getChildCount());
		assertEquals("6 x 6", text(table.getChildAt(0)));
		assertEquals("15 x 15", text(table.getChildAt(9 * 6)));
		assertEquals("8 x 8", text(table.getChildAt(2 * 6)));
		assertEquals("1. Ann 123 01:05", text(table.getChildAt(2 * 6 + 1)));
		assertEquals("2. -------- 0 --:--", text(table.getChildAt(2 * 6 + 2)));
		assertEquals("5. -------- 0 --:--", text(table.getChildAt(2 * 6 + 5)));
	}

	/** A row's cells joined by spaces, or a heading's text. */
	private static String text(View v) {
		// A heading is a single TextView. A score row is a ViewGroup of TextViews for rank, name,
		// score and time, joined here by single spaces.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		ViewGroup row = (ViewGroup) v;
		for (int i = 0; i < row.getChildCount(); i++)
			sb.append(i == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
		return sb.toString();
	}

	@Test
	public void googleLeaderboardSignsInSubmitsBestTimesAndOpensBoards() {
		// Sizes 7 and 15 get best times. The submitted value is the stored time in milliseconds,
		// not the score: 02:35 becomes 155 s, or 155000, and 00:40 becomes 40000.
		putBest(7, "Bo", 200, "02:35");
		putBest(15, "Cy", 90, "00:40");
		HomeScreen h = home();
		AskScoreTypeDialog dialog = openScoreDialog(h);
		assertTrue(dialog.findViewById(R.id.button_google_leaderboard).performClick());

		assertFalse(dialog.isShowing());
		// Only the seeded sizes are uploaded, in ascending grid order.
		assertEquals(Arrays.asList("submitScore leaderboard_7x7_placeholder 155000",
				"submitScore leaderboard_15x15_placeholder 40000"), submittedScores());
		IntentForResult boards = shadowOf(h).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", boards.intent.getAction());
		// Leaderboards open with request code 50001.
		assertEquals(50001, boards.requestCode);
	}

	@Test
	public void winScreenGlobalScoreSubmitsBestTimesAndOpensBoards() {
		// The stored 9x9 best time is 01:05. The win screen opens with a 02:00 win that scored 0.
		putBest(9, "Di", 40, "01:05");
		Bundle bundle = new Bundle();
		bundle.putInt("score_field", 0);
		bundle.putString("time_field", "02:00");
		bundle.putLong("time_in_milli", 120000);
		bundle.putInt("column", 9);
		Intent intent = new Intent(ctx(), WinScreenPopUp.class).putExtra("bundle", bundle);
		WinScreenPopUp win = Robolectric.buildActivity(WinScreenPopUp.class, intent).setup().get();
		// A zero score does not reach the high score list, so no name entry activity is started.
		assertNull("score 0 does not rank, no name asked", shadowOf(win).getNextStartedActivity());

		click(win, R.id.global_score);
		// The upload carries the stored best, 01:05 or 65000 ms, and not the 120000 ms of this
		// win.
		assertEquals(Arrays.asList("submitScore leaderboard_9x9_placeholder 65000"), submittedScores());
		IntentForResult boards = shadowOf(win).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", boards.intent.getAction());
		assertEquals(50001, boards.requestCode);
	}

	@Test
	public void menuOpensReviewFeedbackAndShare() {
		HomeScreen h = home();
		assertTrue(shadowOf(h).clickMenuItem(R.id.menu_review));
		Intent review = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=com.seltetix.word.search", review.getDataString());

		assertTrue(shadowOf(h).clickMenuItem(R.id.menu_feedBack));
		// Feedback and share are wrapped in a chooser. chosen() unwraps the inner SEND intent.
		Intent mail = chosen(shadowOf(h).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject line ends in ": " with nothing after it.
		assertEquals("Word Search 1.0 : ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Device Name : "));

		assertTrue(shadowOf(h).clickMenuItem(R.id.menu_share));
		Intent share = chosen(shadowOf(h).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Word Search : " + STORE_URL, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	// Branches the home screen rests on.

	@Test
	public void backFromGridAndHighScorePanelsReturnsHome() {
		// This extra makes the screen open on the grid size panel instead of home.
		HomeScreen h = home(new Intent().putExtra("show_grid_slection_screen", 1));
		assertEquals(1, panel(h));
		assertEquals(View.GONE, visibility(h, R.id.plus_one_button));
		back(h);
		assertEquals(0, panel(h));
		assertEquals(View.VISIBLE, visibility(h, R.id.plus_one_button));

		// The score panel is reached through the dialog's local button, and back from it also
		// returns to home without finishing.
		assertTrue(openScoreDialog(h).findViewById(R.id.button_local_score).performClick());
		assertEquals(HomeScreen.HIGH_SCORE_SCREEN, panel(h));
		back(h);
		assertEquals(0, panel(h));
		assertEquals(View.VISIBLE, visibility(h, R.id.plus_one_button));
		assertFalse(h.isFinishing());
	}

	@Test
	public void repeatedClickOnSameButtonIsIgnoredUntilReset() {
		HomeScreen h = home();
		click(h, R.id.newGame);
		// The second tap on the same button is swallowed by the screen's click guard, so only one
		// ThemeSelectionScreen intent is queued.
		click(h, R.id.button_12x12);
		click(h, R.id.button_12x12);
		assertEquals(ThemeSelectionScreen.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		assertNull("double tap starts one screen", shadowOf(h).getNextStartedActivity());

		h = home();
		click(h, R.id.newGame);
		// A back press clears the guard, so the same New Game button works again.
		back(h);
		click(h, R.id.newGame);
		assertEquals("back resets the guard", 1, panel(h));

		// Cancelling the dialog leaves no pending guard. The high score button resets it right
		// away, so a second open shows a new dialog.
		openScoreDialog(h).cancel();
		assertTrue("high score resets the guard at once", openScoreDialog(h).isShowing());
	}

	@Test
	public void googleLeaderboardWhenSignedInOpensBoardsWithoutSubmitting() {
		// Only 6x6 has a best time, so the first leaderboard press uploads exactly one score.
		putBest(6, "Ed", 100, "00:30");
		HomeScreen h = home();
		openScoreDialog(h).findViewById(R.id.button_google_leaderboard).performClick();
		assertEquals(1, submittedScores().size());
		// This pops the boards intent left by the first press, so the next assertion reads the
		// second press's intent.
		shadowOf(h).getNextStartedActivityForResult();

		openScoreDialog(h).findViewById(R.id.button_google_leaderboard).performClick();
		// Once signed in, a later press only opens the boards and uploads nothing.
		assertEquals("no second upload", 1, submittedScores().size());
		assertEquals(50001, shadowOf(h).getNextStartedActivityForResult().requestCode);
	}
}
