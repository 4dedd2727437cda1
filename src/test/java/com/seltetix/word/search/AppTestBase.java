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
}
