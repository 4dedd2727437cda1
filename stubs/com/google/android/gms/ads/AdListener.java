/*
 * Stand-in for the Google Mobile Ads listener. The callbacks do nothing; callers override them
 * and call super. No ad here ever fires them.
 */
package com.google.android.gms.ads;

public class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
