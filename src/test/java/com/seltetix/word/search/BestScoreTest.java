/*
 * Each test seeds one grid size's rows in ScoreDb and builds the win screen from a bundle of
 * score, grid size and time. It then takes the name prompt that the win screen starts for a
 * result, with its rank extra, and hands a result back. Tables are read back as 'name score time|'
 * strings, which checks order, names and times at once. Seeding comes first, since the win screen
 * ranks the score as it is built.
 */
package com.seltetix.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltetix.word.search.ds.Score;
import com.seltetix.word.search.helper.SoundManager;
import com.seltetix.word.search.popup.BestScorePopUp;
import com.seltetix.word.search.popup.WinScreenPopUp;
import com.seltetix.word.search.storage.ScoreDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** A top-5 score takes its place in ScoreDb under the name BestScorePopUp asks for. */
public class BestScoreTest extends AppTestBase {

	/**
	 * Goes through getInstance on each use; AppTestBase clears the singleton before every test, so
	 * each test starts from a fresh instance.
	 */
	private static ScoreDb db() {
		return ScoreDb.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Gives the grid's five rows, best first, the names P0..P4, these scores and times 1:00..1:04. */
	private static void seed(int grid, int... scores) {
		// The index i runs along the rows as returned, so scores needs an entry for each; the
		// post-increment in the time gives row 0 P0 and 1:00, row 1 P1 and 1:01.
		int i = 0;
		for (Score s : db().getScoreList(grid)) {
			s.setName("P" + i);
			s.setScore(scores[i]);
			s.setTime("1:0" + i++);
			db().updateScore(s);
		}
	}

	private static String table(int grid) {
		StringBuilder b = new StringBuilder();
		for (Score s : db().getScoreList(grid))
			b.append(s.getName()).append(' ').append(s.getScore()).append(' ').append(s.getTime()).append('|');
		return b.toString();
	}

	/**
	 * Every new row in the expected tables shows 0:45 because the time is fixed here.
	 */
	private static WinScreenPopUp win(int score, int grid) {
		Bundle b = new Bundle();
		b.putInt("score_field", score);
		b.putInt("column", grid);
		b.putString("time_field", "0:45");
		b.putLong("time_in_milli", 45000);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WinScreenPopUp.class).putExtra("bundle", b);
		return Robolectric.buildActivity(WinScreenPopUp.class, i).setup().get();
	}

	/** Wins with the score, answers the name prompt with the result, and gives the rank asked. */
	private static int enter(int grid, int score, int resultCode, Intent data) {
		WinScreenPopUp win = win(score, grid);
		IntentForResult ask = shadowOf(win).getNextStartedActivityForResult();
		// With RESULT_CANCELED and no intent, or with an empty name, the tests see what name the
		// win screen stores when none is given.
		shadowOf(win).receiveResult(ask.intent, resultCode, data);
		return ask.intent.getIntExtra("rank", 0);
	}

	@Test
	public void topFiveScoreAsksANameAndTakesItsRank() {
		// Against 50, 30, 20, 10, 5 a score of 40 beats all but 50, so the prompt asks with rank
		// 2.
		seed(7, 50, 30, 20, 10, 5);
		WinScreenPopUp win = win(40, 7);
		assertEquals("Your Score : 40", ((TextView) win.findViewById(R.id.score_field)).getText().toString());
		IntentForResult ask = shadowOf(win).getNextStartedActivityForResult();
		assertEquals(BestScorePopUp.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals(2, ask.intent.getIntExtra("rank", 0));

		BestScorePopUp popup = Robolectric.buildActivity(BestScorePopUp.class, ask.intent).setup().get();
		assertEquals("You got 2nd rank", ((TextView) popup.findViewById(R.id.bs_t2)).getText().toString());
		((EditText) popup.findViewById(R.id.bs_et1)).setText("Ann");
		popup.findViewById(R.id.bs_okButton).performClick();
		assertTrue(popup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals("Ann", shadowOf(popup).getResultIntent().getStringExtra("player_name"));

		// The expected table has 40 in second place and the seeded 5 gone off the end.
		shadowOf(win).receiveResult(ask.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		assertEquals("P0 50 1:00|Ann 40 0:45|P1 30 1:01|P2 20 1:02|P3 10 1:03|", table(7));
	}

	@Test
	public void tiesRankBelowAndCancelledOrEmptyNamesAreMarked() {
		seed(9, 50, 30, 20, 10, 5);
		// Grid 8's table is kept so the end can show that entries for grid 9 leave other sizes
		// alone.
		String other = table(8);
		// 30 ties P1 and ranks below it, third; cancelling stores Unknown.
		assertEquals(3, enter(9, 30, Activity.RESULT_CANCELED, null));
		assertEquals("P0 50 1:00|P1 30 1:01|Unknown 30 0:45|P2 20 1:02|P3 10 1:03|", table(9));
		assertEquals(1, enter(9, 60, Activity.RESULT_OK, new Intent().putExtra("player_name", "")));
		assertEquals("------ 60 0:45|P0 50 1:00|P1 30 1:01|Unknown 30 0:45|P2 20 1:02|", table(9));
		// The table now holds 60, 50, 30, 30, 20, so 21 beats only 20: rank 5, and the 20 drops
		// out.
		assertEquals(5, enter(9, 21, Activity.RESULT_OK, new Intent().putExtra("player_name", "Bo")));
		assertEquals("------ 60 0:45|P0 50 1:00|P1 30 1:01|Unknown 30 0:45|Bo 21 0:45|", table(9));
		assertEquals(other, table(8));
	}

	@Test
	public void aScoreTiedWithTheFifthPlaysStarsInsteadOfAskingAName() {
		seed(10, 50, 40, 30, 20, 10);
		WinScreenPopUp win = win(10, 10);
		// A 10 that ties the fifth ranks below it, sixth, outside the table.
		assertEquals(6, win.getRank(10, 10));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(win).getNextStartedActivity());
		ViewGroup layout = (ViewGroup) win.findViewById(R.id.win_screen);
		int stars = 0;
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof ImageView && layout.getChildAt(i).getAnimation() != null)
				stars++;
		// Only image views with an animation are counted, which keeps other pictures in the layout
		// out of the star count.
		assertEquals(144, stars);
		SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(win), "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.chimes));
		assertEquals("P0 50 1:00|P1 40 1:01|P2 30 1:02|P3 20 1:03|P4 10 1:04|", table(10));
	}
}
