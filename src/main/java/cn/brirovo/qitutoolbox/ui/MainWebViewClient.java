/*
 * Hides the loading container when a page finishes with content, and keeps link navigation inside
 * the same WebView.
 */
package cn.brirovo.qitutoolbox.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 	WebView加载完让进度条取消显示
 */
final class MainWebViewClient extends WebViewClient {
	
	final MainActivity activity;
	
	MainWebViewClient(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.webView.getContentHeight() != 0)
			activity.loadContainer.setVisibility(View.GONE);
	}

	public final boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		// Returning true after loading the link here stops the system from opening it in an
		// outside browser.
		view.loadUrl(url);
		return true;
	}

}
