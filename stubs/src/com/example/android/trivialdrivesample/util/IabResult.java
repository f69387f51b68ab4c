// Stand-in for the in-app billing helper's IabResult (not the real library): the outcome of
// a billing call, a response code (0 = success) and a message.
package com.example.android.trivialdrivesample.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
