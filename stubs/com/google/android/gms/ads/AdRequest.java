/*
 * Stand-in for the Google Mobile Ads ad request. Here it carries nothing: there is no ad server,
 * so a request is only built and recorded by the ad that loads it.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
