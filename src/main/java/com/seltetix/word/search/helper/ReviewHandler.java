/*
 * Opens the app's store page for a review, using the URL that getReviewURL picks from the
 * AppStoreType flags.
 */
package com.seltetix.word.search.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Handles reviews
 */
public class ReviewHandler {

	private static String googleReviewURL		= "market://details?id=" + "com.seltetix.word.search";
	private static String amazonReviewURL		= "http://www.amazon.com/gp/mas/dl/android?p=com.seltetix.word.search&showAll=1";
	private static String samsungReviewURL 		= "samsungapps://ProductDetail/com.seltetix.word.search";
	
	public static void startReview(Context c){
		// The URL is opened by whatever app on the device handles its scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getReviewURL()));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		c.startActivity(intent);
	}
	
	/**
	 * The flags are checked in a fixed order, and the first true flag wins. If neither of the
	 * first two flags is true, the last URL is returned, whatever its own flag holds.
	 */
	public static String getReviewURL(){
		/*
		 * GooglePlay,
		 * Amazon,
		 * Samsung
		 */
		if(AppStoreType.GOOGLE){
			return googleReviewURL;
		}
		else if(AppStoreType.AMAZON){
			return amazonReviewURL;
		}
		else {
			return samsungReviewURL;
		}
	}
}
