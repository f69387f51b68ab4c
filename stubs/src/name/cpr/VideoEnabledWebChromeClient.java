// Stand-in for the VideoEnabledWebChromeClient library class (not the real library): a
// WebChromeClient that shows a page's fullscreen video in videoLayout in place of
// nonVideoLayout, tells the callback when fullscreen starts and ends, and leaves fullscreen
// on Back.
package name.cpr;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class VideoEnabledWebChromeClient extends WebChromeClient {
	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private final View nonVideoLayout;
	private final ViewGroup videoLayout;
	private final View loadingView;
	private ToggledFullscreenCallback toggledFullscreenCallback;
	private View videoView;
	private CustomViewCallback videoViewCallback;

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
			VideoEnabledWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (videoView != null) {
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoViewCallback = callback;
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null)
			toggledFullscreenCallback.toggledFullscreen(true);
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null)
			return;
		videoLayout.removeView(videoView);
		videoLayout.setVisibility(View.INVISIBLE);
		nonVideoLayout.setVisibility(View.VISIBLE);
		videoView = null;
		videoViewCallback.onCustomViewHidden();
		videoViewCallback = null;
		if (toggledFullscreenCallback != null)
			toggledFullscreenCallback.toggledFullscreen(false);
	}

	@Override
	public View getVideoLoadingProgressView() {
		return loadingView;
	}

	/**
	 * Leaves fullscreen video if one is showing. Returns false when there was none, so the caller
	 * handles Back itself.
	 */
	public boolean onBackPressed() {
		if (videoView == null)
			return false;
		onHideCustomView();
		return true;
	}
}
