/*
 * Coin store screen that shows the coin total from CoinsManager and starts a BillingHandler_Google
 * purchase for the product picked by one of four buttons. onCreate registers this activity as the
 * billing handler's purchase listener. onActivityResult forwards results to that handler. The
 * callbacks purchasedSuccessfully and purchasedFailed close the progress dialog and show a toast.
 */
package com.seltetix.word.search.popup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billing.util.OnPurchaseListener;
import com.seltetix.word.search.R;
import com.seltetix.word.search.billing.BillingHandler_Google;
import com.seltetix.word.search.billing.CoinsManager;
import com.seltetix.word.search.helper.SoundManager;

public class StorePopUp extends Activity implements OnPurchaseListener {

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.store);

		BillingHandler_Google.getInstance(this).setPurchaseListener(this);

		setTotalCoins();

		dialog = new ProgressDialog(this);
		// The dialog is not cancelable, so the player cannot dismiss it while a purchase is
		// pending; only the two purchase callbacks close it.
		dialog.setCancelable(false);
	}

	private void setTotalCoins() {
		TextView coins = (TextView) findViewById(R.id.textView_totalCoins);
		// The total is read once, in onCreate; concatenating with an empty string turns the number
		// into text.
		coins.setText("" + CoinsManager.getInstance(this).getTotalCoins());
	}

	public void onClick(View v) {
		// Showing the dialog before the switch keeps it up while the billing flow starts.
		dialog.show();
		switch (v.getId()) {
		case R.id.button_20k:
			purchaseCoins(BillingHandler_Google.COINS_20000);
			break;
		case R.id.button_45k:
			purchaseCoins(BillingHandler_Google.COINS_45000);
			break;
		case R.id.button_70k:
			purchaseCoins(BillingHandler_Google.COINS_70000);
			break;
		case R.id.button_100k:
			purchaseCoins(BillingHandler_Google.COINS_100000);
			break;
		}
		playClickSound();
	}

	@Override
	public void purchasedFailed() {
		dialog.cancel();
		showMessage("Coins purchase failed");

	}

	private void purchaseCoins(String product) {
		BillingHandler_Google.getInstance(this)
				.purchase(this, product);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding lets the billing handler see the result of the flow it launched from this
		// activity.
		BillingHandler_Google.getInstance(this).onActivityResult(requestCode, resultCode,
				data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void purchasedSuccessfully(String skuId, boolean showToast) {
		dialog.cancel();
		showMessage("Coins purchased successfully");

	}

	private void showMessage(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void playClickSound() {
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_BUTTON_CLICK);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		playClickSound();
	}
}
