/*
 * Opens a share chooser with a plain-text feedback message addressed to the feedback address
 * resource. The subject is the app name plus the version, and the body gives the device model.
 */
package com.seltetix.word.search.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.seltetix.word.search.R;

/**
 * Handles feedbacks
 */
public class FeedbackHandler {

	public static void startFeedback(Context c) {
		String versionNO = " " + c.getString(R.string.version);
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { c.getString(R.string.feedbackE_Mail_ID) });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, c.getString(R.string.app_name) + versionNO
				+ " : ");
		String body = "";
		
		String buildMODEL = Build.MODEL;
		// Falls back to a placeholder so the body never reads "null".
		if(buildMODEL == null)
			buildMODEL = "Not Found";
		
		body += "Device Name : " + buildMODEL + "\n\n";
		
		i.putExtra(android.content.Intent.EXTRA_TEXT, body);
		c.startActivity(Intent.createChooser(i, "Choose app..."));
	}

}
