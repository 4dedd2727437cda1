/*
 * Runs the splash activity, WordSearch, under Robolectric's paused main looper. The first test
 * checks what onCreate and resume set up: both logo animations, billing with a queried inventory,
 * the sound manager, and a promotion handler bound to the splash. It then steps the clock to just
 * before and just after the three-second launch. The second test presses back during the delay and
 * checks that the launch never happens and that the shared singletons are released.
 */
package com.seltetix.word.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.seltetix.app.promo.PromotionHandler;
import com.seltetix.word.search.billing.BillingHandler_Google;
import com.seltetix.word.search.helper.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The splash screen (WordSearch, the launcher activity). Its delay subtracts the wall-clock
 * time onCreate took, which on a cold JVM can reach 3 s and launch at once; instrumenting the app
 * puts its System.currentTimeMillis on Robolectric's clock, so the delay is exactly 3000 ms.
 */
@Config(instrumentedPackages = "com.seltetix.word.search")
public class LaunchTest extends AppTestBase {

	@Test
	public void splashSetsUpServicesAndOpensHomeAfterThreeSeconds() {
		// The start time is taken before create, because the splash's delay counts from onCreate.
		long start = SystemClock.uptimeMillis();
		ActivityController<WordSearch> controller = Robolectric.buildActivity(WordSearch.class).create();
		WordSearch splash = controller.get();
		assertNotNull(splash.findViewById(R.id.comp_first).getAnimation());
		assertNotNull(splash.findViewById(R.id.comp_last).getAnimation());
		controller.start().resume().visible();
		BillingHandler_Google billing = ReflectionHelpers.getStaticField(BillingHandler_Google.class, "mHelper");
		assertNotNull("billing set up and inventory queried", billing.getInventory());
		assertNotNull(ReflectionHelpers.getStaticField(SoundManager.class, "instance"));
		PromotionHandler promo = ReflectionHelpers.getStaticField(PromotionHandler.class, "instance");
		// The promotion handler keeps a reference to this splash activity, and assertSame checks
		// it is that same object.
		assertSame(splash, ReflectionHelpers.getField(promo, "activity"));

		// the splash animations advance Robolectric's clock while they run
		shadowOf(getMainLooper()).idleFor(start + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		// The clock was idled to start + 2999 ms, which leaves the whole 1 ms gap before the 3000
		// ms mark. The extra 100 ms then crosses it and fires the delayed launch.
		assertNull("not before 3 s", shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnSplashCancelsTheLaunch() {
		WordSearch splash = Robolectric.buildActivity(WordSearch.class).setup().get();

		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Five seconds goes well past the 3000 ms launch time, so a launch still pending would
		// have started HomeScreen by now.
		shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);

		assertTrue(splash.isFinishing());
		assertNull("HomeScreen never opens", shadowOf(splash).getNextStartedActivity());
		// After back, the SoundManager and PromotionHandler statics are null, so the splash
		// released them on the way out.
		assertNull(ReflectionHelpers.getStaticField(SoundManager.class, "instance"));
		assertNull(ReflectionHelpers.getStaticField(PromotionHandler.class, "instance"));
	}
}
