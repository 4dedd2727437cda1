/*
 * Splash activity: plays two text animations, creates the billing, sound and promotion singletons
 * early, then opens HomeScreen after about three seconds and finishes. The delayed runnable is
 * posted on the layout, so the back key can cancel it before it fires.
 */
package com.seltetix.word.search;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetix.app.promo.PromotionHandler;
import com.seltetix.word.search.billing.BillingHandler_Google;
import com.seltetix.word.search.helper.SoundManager;

import java.util.ArrayList;

public class WordSearch extends Activity {

	RelativeLayout mainLayout;
	/**
	 * Posted on mainLayout. Finishing here keeps the splash screen out of the back stack.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			startActivity(new Intent(WordSearch.this, HomeScreen.class));
			finish();
		}
	};
	ArrayList<ImageView> imgList = new ArrayList<ImageView>();
	ArrayList<AnimationSet> animList = new ArrayList<AnimationSet>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long startTime = System.currentTimeMillis();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.splash_screen);
		mainLayout = (RelativeLayout) findViewById(R.id.splashLayout);

		TextView textView = (TextView) findViewById(R.id.comp_first);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_in_from_bottom);

		textView.startAnimation(animation);

		animation = AnimationUtils.loadAnimation(this, R.anim.splash_in_from_top);

		findViewById(R.id.comp_last).startAnimation(animation);
		BillingHandler_Google.getInstance(this);
		SoundManager.getInstance(this);
		initpromotion();

		// Subtracts setup time from the 3000 ms wait; for example, 400 ms of setup leaves a 2600
		// ms delay. Setup of 3000 ms or more posts with no delay.
		long time = System.currentTimeMillis();
		long timeDiff = (time - startTime);
		int timeDuration = 3000;
		if (timeDiff >= timeDuration) {
			mainLayout.postDelayed(runnable, 0);
		} else {
			mainLayout.postDelayed(runnable, (timeDuration - timeDiff));
		}

	}

	/**
	 * Gives the promotion handler a fixed promotion id of 1 and the screen size in pixels.
	 */
	private void initpromotion() {
		PromotionHandler handler = PromotionHandler.getInstance();
		/***** Set Store ID here *****/
		int promotionID = 1;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		handler.init(this, promotionID,displaymetrics.widthPixels, displaymetrics.heightPixels);

	}


	/**
	 * Cancels the pending launch so HomeScreen does not open after the user backs out, then
	 * releases the sound and promotion singletons.
	 */
	public void onBackPressed() {

		mainLayout.removeCallbacks(runnable);
		SoundManager.getInstance(this).onDestroy();
		PromotionHandler handler = PromotionHandler.getInstance();
		handler.destroy();
		super.onBackPressed();
	}

}
