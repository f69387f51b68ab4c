// Stand-in for the ad library's InterstitialAd (not the real library): an ad that never
// loads. Requests go nowhere, isLoaded() stays false, show() shows nothing and the listener
// is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
