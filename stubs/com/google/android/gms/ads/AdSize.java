/*
 * Stand-in for the Google Mobile Ads banner size. Only the standard banner is given; no banner is
 * drawn here, so it carries no dimensions.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
