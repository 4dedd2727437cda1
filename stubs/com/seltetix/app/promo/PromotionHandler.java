/*
 * Stand-in for the maker's cross-promotion client. Its server can't be reached here, so init only
 * keeps its arguments, no promotion is ever ready and the dialog is never shown.
 */
package com.seltetix.app.promo;

import android.app.Activity;

public class PromotionHandler {
	private static PromotionHandler instance = null;

	private Activity activity;
	private int promotionId;
	private int screenWidth;
	private int screenHeight;

	private PromotionHandler() {
	}

	public static PromotionHandler getInstance() {
		if (instance == null) {
			instance = new PromotionHandler();
		}
		return instance;
	}

	public void init(Activity activity, int promotionId, int screenWidth, int screenHeight) {
		this.activity = activity;
		this.promotionId = promotionId;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public boolean isPromotionReady() {
		return false;
	}

	public void showPromotionDialog(Activity activity) {
	}

	public void destroy() {
		instance = null;
	}
}
