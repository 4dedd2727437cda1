/*
 * Shows the end-of-game result for one finished puzzle. It reads the score, time and grid size
 * from the launching intent's "bundle" extra and ranks the score against the stored ScoreDb rows
 * for that grid size. A rank of 1 to 5 opens BestScorePopUp to ask for a name; any other rank
 * plays a burst of star animations. The name returned in onActivityResult is written into the
 * score table by shifting lower rows down one slot. Play Games sign-in drives leaderboard
 * submission, and the result code tells the caller whether the player chose a new game (RESULT_OK)
 * or went back (RESULT_CANCELED).
 */
package com.seltetix.word.search.popup;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.games.basegameutils.BaseGameActivity;
import com.seltetix.word.search.R;
import com.seltetix.word.search.ds.Score;
import com.seltetix.word.search.helper.ReviewHandler;
import com.seltetix.word.search.helper.ShareHandler;
import com.seltetix.word.search.helper.SoundManager;
import com.seltetix.word.search.storage.ScoreDb;

import java.util.ArrayList;
import java.util.Random;

public class WinScreenPopUp extends BaseGameActivity {
	private int gridSize = 0;
	private int score;
	private long timeInMillis=0;
	private String time = "";
	/**
	 * Carried through the saved instance state so the name prompt opens at most once per result,
	 * even when a rotation rebuilds the activity.
	 */
	private boolean getPlayerNameIntentFired = false;
	private static final int GET_PLAYER_NAME_REQUEST_CODE = 20;
	/**
	 * 1-based position of this score among the stored rows for gridSize; with the usual five rows,
	 * 6 means the score did not make the table.
	 */
	private int rank;

	public static final int GOOGLE_ACTION_NONE = 0;
	public static final int GOOGLE_ACTION_LEADERBORD = 1;
	/**
	 * Set to GOOGLE_ACTION_LEADERBORD when the leaderboard button started sign-in, so
	 * onSignInSucceeded knows to open the leaderboards; it is reset to GOOGLE_ACTION_NONE after
	 * every sign-in success.
	 */
	private int googlePendingAction = GOOGLE_ACTION_NONE;
	private static final int REQUEST_LEADERBOARD = 50001;
	
	RelativeLayout mainLayout;
	/**
	 * initAnimation fills imgList and animList in the same order, and startAnimation pairs them by
	 * index, so both lists must stay the same length.
	 */
	ArrayList<ImageView> imgList=new ArrayList<ImageView>();
	ArrayList<AnimationSet> animList=new ArrayList<AnimationSet>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.win_screen);	
		mainLayout=(RelativeLayout)findViewById(R.id.win_screen);
		
		if(savedInstanceState!=null){
			// Only the flag is restored here; the score values are read again from the intent
			// below, which getIntent still returns after recreation.
			getPlayerNameIntentFired=savedInstanceState.getBoolean("getPlayerNameIntentFired");
		}
		
		Typeface scoreFont = Typeface.createFromAsset(getAssets(), "bd.ttf");
		TextView congratsTextView = (TextView) findViewById(R.id.ws_t1);
		congratsTextView.setTypeface(scoreFont);

		TextView timeTextView = (TextView) findViewById(R.id.time_field);
		TextView coinsTextView = (TextView) findViewById(R.id.textview_coins_earned);

		TextView scoreTextView = (TextView) findViewById(R.id.score_field);

		Intent i = getIntent();
		Bundle bundle;

		if (i != null) {
			bundle=i.getBundleExtra("bundle");
			
			score = bundle.getInt("score_field");
			time = bundle.getString("time_field");
			// timeInMillis is used only for the leaderboard submission, while the screen shows the
			// preformatted time string.
			timeInMillis=bundle.getLong("time_in_milli");
			
			scoreTextView.setText("Your Score : " + score);
			timeTextView.setText("Your Time  : " + time);
			coinsTextView.setText("" + score);

			gridSize = bundle.getInt("column");
			
			rank=getRank(score, gridSize);
			
			
			// A rank of 5 or better earns a table slot, so the name prompt opens instead of the
			// animation; its answer comes back to onActivityResult with
			// GET_PLAYER_NAME_REQUEST_CODE.
			if (rank<=5 && !getPlayerNameIntentFired) {
				Intent intent=new Intent(WinScreenPopUp.this,BestScorePopUp.class);
				intent.putExtra("rank",rank);
				startActivityForResult(intent, GET_PLAYER_NAME_REQUEST_CODE);
				getPlayerNameIntentFired=true;
			} else{
				initAnimation();
				startAnimation();
			}
			
		}
		
	}
	
	
	private void submitBestScoreToGoogleLeaderboard(long time,int grid_size) {
		
		// Nothing is sent unless the player is signed in and both time and grid size are non-zero,
		// which skips the fields' default values of 0.
		if (isSignedIn() == true && time!=0 && grid_size!=0) {
			// Starts with the 6x6 leaderboard, so a grid size of 6, or any size outside 7 to 15,
			// falls through the switch and is submitted there.
			String leaderBoradID=this.getString(R.string.leaderboard_6x6_grid);
			switch(grid_size){
				
				case 7: leaderBoradID=this.getString(R.string.leaderboard_7x7_grid);
						break;
						
				case 8: leaderBoradID=this.getString(R.string.leaderboard_8x8_grid);
				break;
			
				case 9: leaderBoradID=this.getString(R.string.leaderboard_9x9_grid);
				break;
				
				case 10: leaderBoradID=this.getString(R.string.leaderboard_10x10_grid);
				break;
				
				case 11: leaderBoradID=this.getString(R.string.leaderboard_11x11_grid);
				break;
				
				case 12: leaderBoradID=this.getString(R.string.leaderboard_12x12_grid);
				break;
				
				case 13: leaderBoradID=this.getString(R.string.leaderboard_13x13_grid);
				break;
				
				case 14: leaderBoradID=this.getString(R.string.leaderboard_14x14_grid);
				break;
				
				case 15: leaderBoradID=this.getString(R.string.leaderboard_15x15_grid);
				break;
				
			}
			
			Games.Leaderboards.submitScore(getApiClient(), leaderBoradID, time);
		}
		
	}
	
	
	/**
	 * Sends the stored time from the first row ScoreDb returns for each grid size 6 to 15. Times
	 * are stored as "min:sec" text, so "1:05" becomes (1*60+5)*1000 = 65000 ms; the placeholder
	 * "--:--" has "--" as its minutes part and is skipped.
	 */
	private void submitAllScoresToGoogle(){
		for (int gridSize = 6; gridSize <= 15; gridSize++) {
			ArrayList<Score> scoreList = ScoreDb.getInstance(this)
					.getScoreList(gridSize);
			String time=scoreList.get(0).getTime();//contains the best time in string format : min:sec
			String[] arr = time.split(":");
			
			if(!arr[0].equalsIgnoreCase("--")){
				long timeInMillis =(Integer.parseInt(arr[0]) * 60
						+ Integer.parseInt(arr[1]))*1000;
				submitBestScoreToGoogleLeaderboard(timeInMillis, gridSize);
			}
		}
	}
	
	
	
	/**
	 * Builds 144 star views, all centred in mainLayout, plus one animation set per star that moves
	 * it outward and fades it out. Stars go round the circle in 10-degree steps (360/36), so the
	 * 144 stars cover four full turns.
	 */
	private void initAnimation(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		
		
		final int totalImages=9*16;
		int count=0;
		
		// Large stars are a twelfth of the screen width and small ones a sixteenth; on a
		// 1080-pixel-wide screen that is 90 and 67 pixels, and count 0, 3, 6 and so on get the
		// large size.
		int widthLarge=screenWidth/12;
		int widthSmall=screenWidth/16;
		
		for(int i=0;i<totalImages;i++){
			final ImageView img=new ImageView(this);
			RelativeLayout.LayoutParams lp;
			
			//every third star is a larger one
			if(count%3==0){
				lp=new RelativeLayout.LayoutParams(widthLarge, widthLarge);
			} else{
				lp=new RelativeLayout.LayoutParams(widthSmall, widthSmall);
			}
			
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			count++;
			
			img.setBackgroundResource(R.drawable.star);
			mainLayout.addView(img, lp);
			imgList.add(img);
		}
		
		double x, y;
		double degree = 0;
		double degreeToChange =(double)360/(double)36;
		
		// Each star travels a random distance from min up to max-1 pixels, for example 540 to 1919
		// on a 1080x1920 screen, so even the nearest star ends half a screen width from the
		// centre.
		float min=screenWidth/2;
		float max=screenHeight;
		
		Random random=new Random();
		
		for (int i = 0; i < totalImages; i++) {
			
			x = Math.cos(Math.toRadians(degree));
			y = Math.sin(Math.toRadians(degree));
			degree += degreeToChange;
			
			float val= min + random.nextInt((int)(max-min));
			
			AnimationSet set=new AnimationSet(true);
			// Keeps each star at its end state, fully transparent, instead of letting it jump back
			// to the centre when the set finishes.
			set.setFillAfter(true);
			
			TranslateAnimation anim=new TranslateAnimation(0, (float) (val*x), 0, (float) (val*y));
			anim.setDuration(1000);
			// A factor of 10 keeps the star almost still at first and then shoots it out near the
			// end of the 1000 ms.
			anim.setInterpolator(new AccelerateInterpolator(10.0f));
			
			AlphaAnimation alpha=new AlphaAnimation(1, 0);
			// The fade runs 200 ms longer than the move, so alpha is still about 0.17 when a star
			// reaches its end point.
			alpha.setDuration(1200);
			
			set.addAnimation(anim);
			set.addAnimation(alpha);
			// A random delay of 0 to 799 ms staggers the burst, and it applies to both animations
			// in the set.
			set.setStartOffset(random.nextInt(800));
			
			animList.add(set);
			
		}
			

	}

	private void startAnimation(){
		// Posting defers the start to the UI thread's queue, so it runs after onCreate has
		// returned.
		mainLayout.post(new Runnable() {

			@Override
			public void run() {
				for(int i=0;i<imgList.size();i++){
					imgList.get(i).startAnimation(animList.get(i));
				}
				// winning effect
				SoundManager.getInstance(WinScreenPopUp.this).playSound(SoundManager.SOUND_CHIME);
			}
		});
	}
	
	
	/**
	 * Handles the screen's buttons, and every click, including an unknown id, ends with the click
	 * sound. New game finishes with RESULT_OK, which the caller can tell apart from the
	 * RESULT_CANCELED set by back.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ws_newgame_Button:
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.ws_share_Button:
			ShareHandler.startSharing(this);
			break;

		case R.id.ws_review_Button:
			ReviewHandler.startReview(this);
			break;

		case R.id.global_score:
			handleGoogleLeaderboard();
			break;
			
		default:
			break;
		}
		playClickSound();
	}

	

	/**
	 * When the player is not signed in, the request is stored in googlePendingAction and sign-in
	 * starts; onSignInSucceeded then opens the leaderboards.
	 */
	public void handleGoogleLeaderboard() {
		
		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
					REQUEST_LEADERBOARD);
		} else {
			googlePendingAction = GOOGLE_ACTION_LEADERBORD;
			beginUserInitiatedSignIn();
		}

	}

	


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys written here are read back by onRestoreInstanceState, and by onCreate for the
		// prompt flag.
		super.onSaveInstanceState(outState);

		outState.putInt("score_field", score);
		outState.putString("time_field", time);
		outState.putInt("grid_size", gridSize);
		outState.putInt("rank", rank);
		outState.putBoolean("getPlayerNameIntentFired", getPlayerNameIntentFired);
	}

	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate on recreation and redraws the three text fields from the saved
		// values.
		super.onRestoreInstanceState(savedInstanceState);

		TextView scoreTextView = (TextView) findViewById(R.id.score_field);
		TextView coinsTextView = (TextView) findViewById(R.id.textview_coins_earned);
		TextView timeTextView = (TextView) findViewById(R.id.time_field);

		rank=savedInstanceState.getInt("rank");
		gridSize=savedInstanceState.getInt("grid_size");
		score = savedInstanceState.getInt("score_field");
		time = savedInstanceState.getString("time_field");

		scoreTextView.setText("Your Score : " + score);
		timeTextView.setText("Your Time  : " + time);
		coinsTextView.setText("" + score);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		playClickSound();
	}

	
	
		
		//gets the rank of the player for current score and grid size
		public int getRank(int currentScore,int col){
			// Walks the list from index 0 and stops at the first stored score strictly lower than
			// currentScore, so a tie ranks below the existing entry. With scores 50, 30, 0, 0, 0,
			// a current score of 30 gives rank 3; an empty list gives rank 1.
			int rank=1;
			ArrayList<Score> scores=ScoreDb.getInstance(this).getScoreList(col);			
			Score scoreEntry;
			int score;			
			for(int i=0;i<scores.size();i++){
				scoreEntry=scores.get(i);
				score  =scoreEntry.getScore();
				
				if(currentScore > score){
					break;
				}
				rank++;				
			}
			return rank;			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			String playerName;
			
			switch(requestCode){
			case GET_PLAYER_NAME_REQUEST_CODE: 
				
				// A cancelled prompt stores "Unknown". The name stays "------" for RESULT_OK with
				// an empty name or for any other code, and the row is updated in every case.
				playerName = "------";
				if(resultCode==RESULT_OK && data.getStringExtra("player_name").length()>0){
					playerName=data.getStringExtra("player_name");
				} else if(resultCode==RESULT_CANCELED){
					playerName="Unknown";
				}
				
				updateDb(playerName);
				break;
			}
			
			
		}
		
		
		/**
		 * Puts the score at position rank by moving every row from index rank-1 down one slot and
		 * dropping the last row. Row ids stay fixed and only name, score and time move. With five
		 * rows and rank 2, n is 3, so indexes 1, 2 and 3 are copied into the rows of indexes 2, 3
		 * and 4, and then index 1 receives the new score.
		 */
		private void updateDb(String playerName){
			             ArrayList<Score> list=ScoreDb.getInstance(this).getScoreList(gridSize);
						
						//updating the rows
						int n=list.size()-rank;//number of rows to update after the index of row which will be initialized with new score
						int index=rank-1;//index of the array for oldScore
						Score scoreOld;//storing the current row value
						Score scoreNew;//storing the next row value
						Score temp;//for updating the values
						
						// Each copy comes from the list read before any update, so writing a row
						// never changes a value that still has to be copied.
						for(int i=0;i<n;i++){
							scoreOld=list.get(index);
							index++;
							scoreNew=list.get(index);
							
							temp=new Score();
							temp.setName(scoreOld.getName());
							temp.setScore(scoreOld.getScore());
							temp.setTime(scoreOld.getTime());
							temp.setRowId(scoreNew.getRowId());
							
							//updating data in the database
							ScoreDb.getInstance(this).updateScore(temp);
							
						}
						
						//updating the score of the current user
						Score latestScore=new Score();
						latestScore.setName(playerName);
						latestScore.setScore(this.score);
						latestScore.setTime(this.time);
						// Needs rank to be at most list.size(); onCreate asks for a name only when
						// rank is 5 or less.
						latestScore.setRowId(list.get(rank-1).getRowId());			
						
						//updating data in the database
						ScoreDb.getInstance(this).updateScore(latestScore);
						
		}
		
		
		
	


	@Override
	protected void onPause() {
		super.onPause();
		mainLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mainLayout.setVisibility(View.VISIBLE);
		
	}
	
	private void playClickSound() {
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_BUTTON_CLICK);	
	}
	

	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
		switch (googlePendingAction) {
		case GOOGLE_ACTION_LEADERBORD:
			submitAllScoresToGoogle();
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient())
					,REQUEST_LEADERBOARD);
			break;
		default: 
			submitBestScoreToGoogleLeaderboard(timeInMillis,gridSize);
			break;
		}
		
		googlePendingAction = GOOGLE_ACTION_NONE;	
	}
}
