/*
 * Wraps a purchase so that execute() sends the bought amount, as a string, to the Unity side
 * through PlatformBridge, picking the message by type.
 */
package com.dalvirel.purchase;

import android.app.Activity;
import android.util.Log;

import com.dalvirel.PlatformBridge;

/**
 * Reports a finished purchase to the Unity "Platform" object:
 * type 0 is coins, 1 is gems, 2 is a bundle.
 */
public class PlatformPurchase extends PurchaseAction {

	private Activity activity;
	private int purchaseType;
	private int amount;
	
	/**
	 * The product id goes to PurchaseAction, and the activity is kept for sendMessage.
	 */
	public PlatformPurchase(Activity activity, String productId, int purchaseAmount, int _purchaseType) {
		super(productId);
		Log.e("onPurchase init",""+_purchaseType+" "+purchaseAmount);
		this.activity = activity;
		amount = purchaseAmount;
		purchaseType = _purchaseType;
	}

	@Override
	public void execute() {
		Log.e("onPurchase",""+purchaseType+" "+amount+" "+amount);
		// Types other than 0, 1 and 2 send nothing.
		if (purchaseType == 0) {
			PlatformBridge.getInstance().sendMessage(activity, "Platform", "OnCoinPurchaseSuccess", String.valueOf(amount));
		} else if (purchaseType == 1) {
			PlatformBridge.getInstance().sendMessage(activity, "Platform", "OnGemPurchaseSuccess", String.valueOf(amount));
		} else if (purchaseType == 2) {
			PlatformBridge.getInstance().sendMessage(activity, "Platform", "OnBundlePurchaseSuccess", String.valueOf(amount));
		}
	}
}
