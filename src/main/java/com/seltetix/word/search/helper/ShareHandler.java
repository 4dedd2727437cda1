/*
 * Sends a plain-text share intent whose subject is the app name and whose text is the app name, a
 * colon and the store address.
 */
package com.seltetix.word.search.helper;

import android.content.Context;
import android.content.Intent;

import com.seltetix.word.search.R;

/**
 * Handles sharing the game's store link
 */
public class ShareHandler {

	private static String shareURL = "https://market.android.com/details?id=com.seltetix.word.search";

	public static void startSharing(Context c) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, c.getString(R.string.app_name));
		i.putExtra(android.content.Intent.EXTRA_TEXT, c.getString(R.string.app_name) + " : " + shareURL);
		// Wrapped in a chooser, so the user picks the receiving app on each share.
		c.startActivity(Intent.createChooser(i, "Share via..."));
	}

}
