package com.seltetix.word.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.games.basegameutils.BaseGameActivity;
import com.seltetix.app.promo.PromotionHandler;
import com.seltetix.word.search.billing.BillingHandler_Google;
import com.seltetix.word.search.billing.CoinsManager;
import com.seltetix.word.search.ds.LineCoords;
import com.seltetix.word.search.helper.SoundManager;
import com.seltetix.word.search.storage.GridLevelStorage;
import com.seltetix.word.search.storage.ScoreDb;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The app keeps its singletons in static fields, which outlive one Robolectric test: each test
 * starts with none, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final int[][] DIRECTIONS = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 }, { -1, 1 }, { 1, 1 }, { 1, -1 }, { -1, -1 } };

	@Before
	public void freshProcess() {
		ReflectionHelpers.setStaticField(CoinsManager.class, "instance", null);
		ReflectionHelpers.setStaticField(GridLevelStorage.class, "instance", null);
		ReflectionHelpers.setStaticField(ScoreDb.class, "instance", null);
		ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
		ReflectionHelpers.setStaticField(BillingHandler_Google.class, "mHelper", null);
		ReflectionHelpers.setStaticField(PromotionHandler.class, "instance", null);
		ReflectionHelpers.setStaticField(LineCoords.class, "instance", null);
		ReflectionHelpers.setStaticField(BaseGameActivity.class, "signedIn", false);
	}

	/** Runs the main looper until the condition holds, for work that an AsyncTask hands back. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (!condition.call())
			throw new AssertionError("timed out");
	}

	/** The first and last cell of a word in the grid, found along one of the eight directions. */
	protected static int[][] locate(char[][] grid, String word) {
		int n = grid.length, len = word.length();
		for (int r = 0; r < n; r++)
			for (int c = 0; c < n; c++)
				for (int[] d : DIRECTIONS) {
					int k = 0;
					while (k < len && r + d[0] * k >= 0 && r + d[0] * k < n && c + d[1] * k >= 0 && c + d[1] * k < n
							&& grid[r + d[0] * k][c + d[1] * k] == word.charAt(k))
						k++;
					if (k == len)
						return new int[][] { { r, c }, { r + d[0] * (len - 1), c + d[1] * (len - 1) } };
				}
		throw new AssertionError(word + " not in grid");
	}
}
