// Stand-in for the in-app billing helper's Purchase (not the real library): one owned item
// with its order data. The billing stand-in never makes one, since nothing is ever paid.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String token;
	private final String originalJson;
	private final String signature;

	public Purchase(String sku, String developerPayload, String token, String originalJson, String signature) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.token = token;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
