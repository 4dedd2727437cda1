/*
 * Stand-in for the in-app billing helper's purchase record. Here it only names the product.
 */
package com.android.billing.util;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
