/*
 * Creates a standard banner AdView carrying the ad unit id from string resources, adds it to the
 * given layout and asks it for one ad.
 */
package com.seltetix.word.search.helper;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltetix.word.search.R;

/**
 * Puts banner ads into a screen's ad layout
 */
public class AdsLoader {

	public static void loadSmallAd(Activity activity, RelativeLayout adLayout) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(activity.getString(R.string.banner_ad_id));
		adLayout.addView(adView);
		// Each call adds one more banner to the layout.
		adView.loadAd(new AdRequest.Builder().build());
	}
}
