package com.seltetix.word.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The start of the app under Robolectric, the host: launches WordSearch (the launcher activity),
 * lets the splash's delayed launch fire, opens the activity it starts and prints what shows.
 * Not a test: run it with mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Activity splash = Robolectric.buildActivity(WordSearch.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> shown = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(shown, next).setup().get();
		System.out.println("Showing: " + home.getClass().getSimpleName() + (splash.isFinishing() ? " (splash finished)" : ""));
		System.out.println("Coins: " + ((TextView) home.findViewById(R.id.totalCoins)).getText());
	}
}
