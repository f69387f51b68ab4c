/*
 * Full-screen web viewer that loads the URL passed in the "URL" intent extra into a video-capable
 * WebView, with JavaScript on and caching off. The chrome client moves video into videoLayout and
 * back, and its fullscreen callback sets or clears the window flags that hide the status bar and
 * keep the screen on. Back first leaves fullscreen video, then steps back in the page history,
 * then closes the screen; Close follows the same path and then finishes. Every link stays inside
 * this WebView.
 */
package com.norsalin.adari;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import name.cpr.VideoEnabledWebChromeClient;
import name.cpr.VideoEnabledWebView;

@SuppressLint("SetJavaScriptEnabled")
public class LiveActivity extends Activity {
	/**
	 * Static reference to the running instance; it is set in onCreate and cleared in onDestroy.
	 */
	public static Context mContext;

	public String main_url;

	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_live);
		mContext = this;

		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);

		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);

		View loadingView = getLayoutInflater().inflate(
				R.layout.view_loading_video, null);
		// The loading view is shown while video is preparing, and the two layouts are swapped when
		// video enters or leaves fullscreen.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
				videoLayout, loadingView, webView) {

			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};

		webChromeClient
				.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@SuppressLint("InlinedApi")
					@Override
					public void toggledFullscreen(boolean fullscreen) {
						// Entering fullscreen sets the fullscreen and keep-screen-on flags and
						// dims the system bars; leaving clears both flags and restores normal
						// bars.
						if (fullscreen) {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							// setSystemUiVisibility with these flags exists only from API 14, so
							// older devices get only the window flags.
							if (android.os.Build.VERSION.SDK_INT >= 14) {
								getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
							}
						} else {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							if (android.os.Build.VERSION.SDK_INT >= 14) {
								getWindow().getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_VISIBLE);
							}
						}

					}
				});
		webView.setWebChromeClient(webChromeClient);

		webView.setWebViewClient(new InsideWebViewClient());

		// With no "URL" extra, main_url is null and is passed to loadUrl as is.
		main_url = getIntent().getStringExtra("URL");
		webView.loadUrl(main_url);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext = null;

	}

	@Override
	public void onBackPressed() {
		// The chrome client returns true when it consumed back by leaving fullscreen video; only
		// then is page history or closing skipped.
		if (!webChromeClient.onBackPressed()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	private class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView web, String url) {
			// Loads every link in this same WebView and returns true, so navigation never opens an
			// outside browser.
			web.loadUrl(url);
			return true;
		}
	}

	public void Close() {
		try {
			if (!webChromeClient.onBackPressed()) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					// Calls the base back handling directly, so this path does not run this
					// class's onBackPressed again.
					super.onBackPressed();
				}
			}

			// finish runs even after the back step above, and any exception thrown along the way
			// is swallowed.
			this.finish();
		} catch (Exception e) {
		}

	}
}
