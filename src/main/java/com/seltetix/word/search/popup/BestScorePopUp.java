/*
 * Celebration screen for a new best score: it shows the rank passed in the launching Intent,
 * bursts 144 star images out from the center with a chime, and returns the name the player typed.
 * initAnimation runs after setContentView because it adds the stars to mainLayout. It fills
 * imgList and animList in the same order, and startAnimation pairs them by index. OK returns
 * RESULT_OK with a "player_name" extra, while cancel and back return RESULT_CANCELED.
 */
package com.seltetix.word.search.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetix.word.search.R;
import com.seltetix.word.search.helper.SoundManager;

import java.util.ArrayList;
import java.util.Random;

public class BestScorePopUp extends Activity {

	int rank = 0;
	/**
	 * These are ordinal suffixes indexed by rank - 1, so rank is expected in 1..5: rank 2 reads
	 * "2nd", and the default of 5 reads "5th".
	 */
	String[] position = { "st", "nd", "rd", "th", "th" };

	RelativeLayout mainLayout;
	ArrayList<ImageView> imgList = new ArrayList<ImageView>();
	ArrayList<AnimationSet> animList = new ArrayList<AnimationSet>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.best_score_screen);
		
		//Animation part variable
		mainLayout = (RelativeLayout) findViewById(R.id.win_screen);

		TextView hurrayTextView = (TextView) findViewById(R.id.bs_t1);

		Typeface ROCK = Typeface.createFromAsset(getAssets(), "ROCK.TTF");
		Typeface bd = Typeface.createFromAsset(getAssets(), "bd.ttf");

		TextView rankTextView = (TextView) findViewById(R.id.bs_t2);

		Button okButtonView = (Button) findViewById(R.id.bs_okButton);
		Button cancelButtonView = (Button) findViewById(R.id.bs_cancelButton);

		hurrayTextView.setTypeface(bd);
		rankTextView.setTypeface(ROCK);
		okButtonView.setTypeface(ROCK);
		cancelButtonView.setTypeface(ROCK);

		initAnimation();

		/*
		 * Handle incoming Intent..
		 */
		Intent intent = getIntent();
		if (intent != null) {
			rank = intent.getIntExtra("rank", 5);
			rankTextView
					.setText("You got " + rank + position[rank - 1] + " rank");
		}
		// Posting defers the animation to a later pass of the UI message queue, after onCreate has
		// returned.
		mainLayout.post(new Runnable() {
			@Override
			public void run() {
				startAnimation();
			}
		});
	}

	private void initAnimation() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Every third star (count 0, 3, 6, ...) is large, a twelfth of the screen width, and the
		// rest are a sixteenth; on a 720-pixel-wide screen that gives 48 stars of 60 px and 96 of
		// 45 px.
		int totalImages = 12 * 12;
		int count = 0;
		int widthLarge = screenWidth / 12;
		int widthSmall = screenWidth / 16;
		RelativeLayout.LayoutParams lp;
		for (int i = 0; i < totalImages; i++) {
			ImageView img = new ImageView(this);
			if (count % 3 == 0)
				lp = new RelativeLayout.LayoutParams(widthLarge, widthLarge);
			else
				lp = new RelativeLayout.LayoutParams(widthSmall, widthSmall);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			count++;
			img.setBackgroundResource(R.drawable.star);
			mainLayout.addView(img, lp);
			imgList.add(img);
		}

		double degreeToChange = 10.0;
		double degree = 0;

		// Each star flies a random distance between half the screen width and just under the
		// screen height, 10 degrees further round than the previous star, so 36 directions repeat
		// four times. On a 720x1280 screen the distance is 360 to 1279 px, and star 9, at 90
		// degrees, moves straight down. nextInt needs screenHeight to be greater than screenWidth
		// / 2.
		float min = screenWidth / 2;
		float max = screenHeight;
		Random random = new Random();

		for (int i = 0; i < totalImages; i++) {
			double x = Math.cos(Math.toRadians(degree));
			double y = Math.sin(Math.toRadians(degree));
			degree += degreeToChange;
			float val = min + (random.nextInt((int) (max - min)));
			AnimationSet set = new AnimationSet(true);
			// Fill-after keeps each star faded and displaced, so it does not reappear at the
			// center. The fade outlasts the 1000 ms move by 200 ms, and offsets of up to 799 ms
			// stagger the burst.
			set.setFillAfter(true);
			TranslateAnimation anim = new TranslateAnimation(0,
					(float) (val * x), 0, (float) (val * y));
			anim.setDuration(1000);
			anim.setInterpolator(new AccelerateInterpolator(10));
			AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
			alpha.setDuration(1200);
			set.addAnimation(anim);
			set.addAnimation(alpha);
			set.setStartOffset(random.nextInt(800));
			animList.add(set);
		}

	}

	private void startAnimation() {
		for (int i = 0; i < imgList.size(); i++) {
			imgList.get(i).startAnimation(animList.get(i));
		}
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_CHIME);
	}

	public void onClick(View v) {

		// Any click ends the activity; only the OK button attaches the typed name to the result.
		switch (v.getId()) {
		case R.id.bs_okButton:
			TextView name = (TextView) findViewById(R.id.bs_et1);
			Intent intent = new Intent();
			intent.putExtra("player_name", name.getText().toString());
			setResult(RESULT_OK, intent);
			break;

		case R.id.bs_cancelButton:
			setResult(RESULT_CANCELED);
			break;
		}
		finish();
		playClickSound();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("rank", rank);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		TextView rankTextView = (TextView) findViewById(R.id.bs_t2);
		// This runs after onCreate, so the saved rank overwrites the text built from the Intent.
		rank = savedInstanceState.getInt("rank");
		rankTextView.setText("You got " + rank + position[rank - 1] + " rank");
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
		playClickSound();
	}

	private void playClickSound() {
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_BUTTON_CLICK);
	}

}
