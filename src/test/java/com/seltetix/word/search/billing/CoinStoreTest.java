/*
 * Drives StorePopUp: a pack button starts a purchase through the billing helper, which reports
 * failure at once. Success is then delivered by calling the purchase listener directly. Coins are
 * read from CoinsManager, and the outcome message from the latest toast.
 */
package com.seltetix.word.search.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.android.billing.util.IabResult;
import com.android.billing.util.Purchase;
import com.seltetix.word.search.AppTestBase;
import com.seltetix.word.search.R;
import com.seltetix.word.search.popup.StorePopUp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coin store, unpaid through the billing stand-in and paid by test code. */
public class CoinStoreTest extends AppTestBase {

	private static void finishPurchase(StorePopUp store, int response, String sku) {
		// Calls the store's purchase listener directly with a chosen response code and, unless sku
		// is null, a purchase for that sku.
		BillingHandler_Google.getInstance(store).mPurchaseFinishedListener
				.onIabPurchaseFinished(new IabResult(response, "test"), sku == null ? null : new Purchase(sku));
	}

	@Test
	public void coinPackFailsUnpaidAndAPaidPurchaseCreditsItOnce() {
		StorePopUp store = Robolectric.buildActivity(StorePopUp.class).setup().get();
		assertEquals("1000", ((TextView) store.findViewById(R.id.textView_totalCoins)).getText().toString());
		CoinsManager coins = CoinsManager.getInstance(store);

		// The press fails straight away, so a toast reports the failure, the progress dialog is
		// already closed, and the 1000 starting coins stay as they were.
		store.findViewById(R.id.button_45k).performClick();
		assertEquals("Coins purchase failed", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1000, coins.getTotalCoins());

		// Response 0 with sku c45000 credits 45000, so 1000 becomes 46000. This is the second
		// toast, after the failure.
		finishPurchase(store, 0, "c45000");
		assertEquals(46000, coins.getTotalCoins());
		assertEquals("Coins purchased successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void eachPackCreditsItsOwnAmountAndAFailedPurchaseNothing() {
		StorePopUp store = Robolectric.buildActivity(StorePopUp.class).setup().get();
		CoinsManager coins = CoinsManager.getInstance(store);
		String[] skus = {"c20000", "c70000", "c100000", "c5000"};
		// Each amount is what its sku is expected to add; c5000 is expected to add nothing.
		int[] amounts = {20000, 70000, 100000, 0};
		int total = 1000;
		for (int i = 0; i < skus.length; i++) {
			finishPurchase(store, 0, skus[i]);
			total += amounts[i];
			assertEquals(skus[i], total, coins.getTotalCoins());
		}
		// A non-zero response with no purchase credits nothing and shows the failure toast.
		finishPurchase(store, 6, null);
		assertEquals(total, coins.getTotalCoins());
		assertEquals("Coins purchase failed", ShadowToast.getTextOfLatestToast());
	}
}
