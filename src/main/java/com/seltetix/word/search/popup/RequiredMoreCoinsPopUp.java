/*
 * Tells the player they lack coins. Only the buy button finishes with RESULT_OK; back finishes
 * with the default cancelled result, and every click or back press plays the button sound.
 */
package com.seltetix.word.search.popup;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.seltetix.word.search.R;
import com.seltetix.word.search.helper.SoundManager;

public class RequiredMoreCoinsPopUp extends Activity {
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.not_sufficient_coins);
	}
	
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.button_buy:
			setResult(RESULT_OK);
			finish();
			break;
		// Any other click leaves the screen open.
		default:
			break;
		}
		playClickSound();
	}
	
	
	private void playClickSound(){
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_BUTTON_CLICK);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		playClickSound();
		
	}

}
