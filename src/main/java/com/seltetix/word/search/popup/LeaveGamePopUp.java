/*
 * Confirmation screen asking whether to leave the game. The caller supplies its header through a
 * Bundle extra named "bundle", under the key "header". The header, the question and both buttons
 * use the ROCK.TTF asset font. Yes finishes with RESULT_OK, while No and back finish with the
 * activity's default cancelled result, and every click path plays the button sound. The header
 * text is saved in onSaveInstanceState and put back in onRestoreInstanceState, so a recreated
 * screen keeps it.
 */
package com.seltetix.word.search.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltetix.word.search.R;
import com.seltetix.word.search.helper.SoundManager;

public class LeaveGamePopUp extends Activity {
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.leave_game_popup);
        
        TextView header = (TextView) findViewById(R.id.header);
        
        Typeface ROCK = Typeface.createFromAsset(getAssets(), "ROCK.TTF");
                
        header.setTypeface(ROCK);

        
        TextView wantToexitGameTitle = (TextView) findViewById(R.id.wantToExit_TextView);
        wantToexitGameTitle.setTypeface(ROCK);
        
        Button yesButton = (Button)findViewById(R.id.alert_yesButton);
        Button noButton = (Button)findViewById(R.id.alert_noButton);
        
        yesButton.setTypeface(ROCK);
        noButton.setTypeface(ROCK);
        
        Intent intent = getIntent();
        if(intent!=null)
        {
        	Bundle bundle = intent.getBundleExtra("bundle");
        	header.setText(bundle.getString("header"));
        }
	}
	
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.alert_yesButton:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.alert_noButton:
			finish();
			break;
		// Clicks from other views neither finish the screen nor set a result, but they still play
		// the click sound.
		default:
			break;
		}
		playClickSound();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("header", ""+((TextView)findViewById(R.id.header)).getText().toString());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		TextView header = (TextView)findViewById(R.id.header); 
		header.setText(""+savedInstanceState.getString("header"));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		playClickSound();
	}
	
	private void playClickSound(){
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_BUTTON_CLICK);
	}

}
