/*
 * Shows a full-width dialog that lets the player pick between the local high-score view and the
 * Google leaderboard, and a touch outside it does not close it. Each button acts on the HomeScreen
 * given to the constructor and then cancels the dialog. Cancelling leads to dismissal, so
 * onDismiss runs and reports to the listener set with setListener, if one is set. The listener
 * therefore hears about every close, whichever button or back press caused it.
 */
package com.seltetix.word.search.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.seltetix.word.search.HomeScreen;
import com.seltetix.word.search.R;

public class AskScoreTypeDialog extends Dialog implements DialogInterface.OnDismissListener{
	
	private HomeScreen homeScreen;
	private DialogButtonClickListener dialogListener;
	/**
	 * Both buttons share this listener; a click from any other view id falls through and leaves
	 * the dialog open.
	 */
	private View.OnClickListener listener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.button_local_score){
				// HIGH_SCORE_SCREEN is the home flipper's child index of the local score view;
				// reordering the flipper children breaks this.
				homeScreen.viewFlipper.setDisplayedChild(HomeScreen.HIGH_SCORE_SCREEN);
				homeScreen.plusOneVisibity(false);
				cancel();
			}else if(v.getId()==R.id.button_google_leaderboard){
				homeScreen.handleGoogleLeaderboard();	
				cancel();
			}
			
		}
	
	};

	public AskScoreTypeDialog(HomeScreen screenHandler) {
		super(screenHandler, R.style.Theme_CustomDialog);
		homeScreen = screenHandler;
		
		setContentView(R.layout.score_type);
		// Registering the dialog as its own dismiss listener is what turns every close into a
		// callback.
		setOnDismissListener(this);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow();
		// Copying the current attributes first means only width and height change: the dialog
		// spans the screen width and its height fits the layout.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        Button button_localScore =(Button)findViewById(R.id.button_local_score);
        button_localScore.setOnClickListener(listener);
        
        Button button_googleleaderboard =(Button)findViewById(R.id.button_google_leaderboard);
        button_googleleaderboard.setOnClickListener(listener);
	}
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		// The code passes 0 on every close, so the receiver cannot tell which choice closed the
		// dialog; with no listener set, nothing is called.
		if(dialogListener!=null)
			dialogListener.onDialogButtonClicked(0);
		System.gc();
	}

	public void setListener(DialogButtonClickListener dialogListener) {
		this.dialogListener = dialogListener;

	}

}
