/*
 * Base for purchase actions: holds the product id and leaves the work to execute().
 */
package com.dalvirel.purchase;

public abstract class PurchaseAction {
	protected String productId;

	public PurchaseAction(String productId) {
		this.productId = productId;
	}

	public final String getProductId() {
		return productId;
	}

	public abstract void execute();
}
