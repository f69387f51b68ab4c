// Stand-in for the VideoEnabledWebView library class (not the real library): a plain WebView,
// with the constructors a layout inflater uses.
package name.cpr;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VideoEnabledWebView extends WebView {
	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
