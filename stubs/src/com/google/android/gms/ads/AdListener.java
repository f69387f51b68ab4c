// Stand-in for the ad library's AdListener (not the real library): the app overrides
// onAdClosed(); the stand-in ad never loads, so nothing ever calls it.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() {
	}
}
