/*
 * Callback for purchase results: success with the item and a first-purchase flag, or failure.
 */
package com.android.billing.util;

public interface OnPurchaseListener{
	public void purchasedSuccessfully(String item, boolean isFirstPurchase);
	public void purchasedFailed();
}
