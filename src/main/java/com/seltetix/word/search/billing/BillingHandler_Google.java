/*
 * Sells coin packs through in-app billing and adds them to the saved coin total. One shared
 * instance starts billing setup when it is created, then queries owned items and queues any owned
 * coin SKU for consumption. A purchase goes from launchPurchaseFlow to the purchase listener, then
 * to consumeAsync, then to the consume listener, which credits the coins through CoinsManager and
 * notifies the registered OnPurchaseListener. The hosting activity must forward onActivityResult
 * so that the flow can finish.
 */
package com.seltetix.word.search.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.OnPurchaseListener;
import com.android.billing.util.Purchase;

import java.util.ArrayList;

public class BillingHandler_Google extends IabHelper {
	/**
	 * Request code passed to launchPurchaseFlow, which handleActivityResult uses to recognise that
	 * flow's result.
	 */
	private static final int RC_REQUEST = 10001;

	private static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	private static BillingHandler_Google mHelper = null;
	
	public static final String COINS_20000="c20000";
	public static final String COINS_45000="c45000";
	public static final String COINS_70000="c70000";
	public static final String COINS_100000="c100000";
	
	
	/**
	 * Owned coin SKUs waiting to be consumed. The inventory query fills it, and each consume
	 * callback drains one entry from the front.
	 */
	private ArrayList<String> listOfProductsToBeConsumed = new ArrayList<String>();
	private OnPurchaseListener purchaseListener;


	private Inventory inventory = null;
	private Context ctx;
	
	private BillingHandler_Google(Context ctx) {
		super(ctx, base64EncodedPublicKey);
		this.ctx = ctx;
	}

	/**
	 * Only the first call creates the instance and starts setup. Later calls ignore ctx until
	 * destroy clears the instance.
	 */
	public static BillingHandler_Google getInstance(Context ctx) {
		if (mHelper == null) {
			mHelper = new BillingHandler_Google(ctx);
			mHelper.initInventoryState();
		}

		return mHelper;
	}

	/**
	 * A failed setup is dropped silently, so no inventory is stored and nothing is queued.
	 */
	private void initInventoryState() {
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					// Hooray, IAB is fully set up. Now, let's get an inventory
					// of stuff we own.
					if(mHelper!=null)
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}


	/**
	 * Compares SKUs ignoring case, and ignores unknown SKUs. For example, 1000 coins plus c45000
	 * saves 46000.
	 */
	private void saveData(String sku)
	{
		int totalCoins=CoinsManager.getInstance(ctx).getTotalCoins();
		
		if(sku.equalsIgnoreCase(COINS_20000))
		{
			CoinsManager.getInstance(ctx).setTotalCoins(totalCoins+20000);
		}
		else if(sku.equalsIgnoreCase(COINS_45000))
		{
			CoinsManager.getInstance(ctx).setTotalCoins(totalCoins+45000);
		}
		else if(sku.equalsIgnoreCase(COINS_70000))
		{
			CoinsManager.getInstance(ctx).setTotalCoins(totalCoins+70000);
		}
		else if(sku.equalsIgnoreCase(COINS_100000))
		{
			CoinsManager.getInstance(ctx).setTotalCoins(totalCoins+100000);
		}
	}

    public void purchase(Activity act,String sku)
    {
    	// If another async billing operation is running, the request is ignored and no listener is
    	// called.
    	if (!mHelper.mAsyncInProgress) {
			mHelper.launchPurchaseFlow(act, sku,RC_REQUEST, mPurchaseFinishedListener);
		} 
    }
	
	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				return;
			}
			setInventory(inventory);
			// The list is rebuilt on each query, so no SKU is queued twice.
			listOfProductsToBeConsumed.clear();
			String[]items = {COINS_20000,COINS_45000,COINS_70000,COINS_100000};
			for(int i=0;i<items.length;i++)
			{
			if(inventory.hasPurchase(items[i]))
			{
				listOfProductsToBeConsumed.add(items[i]);
			}
			}
			checkForInventoryProductsToConsume();
		}
	};
	
	OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
		
		@Override
		public void onConsumeFinished(Purchase purchase,
									  IabResult result) {
			// Coins are credited only after a consume succeeds, never on the purchase result
			// alone.
			if(result.isSuccess())
			{
				saveData(purchase.getSku());
				if(purchaseListener!=null)
					purchaseListener.purchasedSuccessfully(purchase.getSku(),true);
			}
			else
			{
				if(purchaseListener!=null)
					purchaseListener.purchasedFailed();
			}
			// Runs after both success and failure, so the queue keeps draining one item per
			// callback.
			checkForInventoryProductsToConsume();
		}
	};
	 	
	 // Callback for when a purchase is finished
    OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, 
                                          Purchase purchase) 
        {
            if (result.isFailure()) 
            {
    			if(purchaseListener!=null)
    				purchaseListener.purchasedFailed();
            }      
            else 
            {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
           }
            
        }
    };
    
	
	public Inventory getInventory() {
		return inventory;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	/**
	 * Clears the shared instance so that the next getInstance sets billing up again.
	 */
	public void destroy() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}



	public void setPurchaseListener(OnPurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	/**
	 * Does nothing if the queue is empty or no inventory has arrived yet. The head SKU is removed
	 * before the async consume so that it is never sent twice.
	 */
	private void checkForInventoryProductsToConsume(){
		   
			Inventory inventory=getInventory();

			if(listOfProductsToBeConsumed.size()>0 && inventory!=null)
			{
				String product=listOfProductsToBeConsumed.get(0);
				listOfProductsToBeConsumed.remove(0);
				mHelper.consumeAsync(inventory.getPurchase(product), mConsumeFinishedListener);
			}
	}

	/**
	 * Lets the helper finish the flow started by purchase and call the purchase listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
