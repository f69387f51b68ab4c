// Stand-in for the ad library's AdRequest (not the real library): an empty request, made
// through its Builder as the app does.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
