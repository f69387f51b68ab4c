// Stand-in for the in-app billing helper's Inventory (not the real library): the items the
// user owns, by SKU. The billing stand-in always hands out an empty one.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;

public class Inventory {
	private final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
