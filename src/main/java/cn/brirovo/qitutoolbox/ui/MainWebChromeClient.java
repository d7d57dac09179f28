/*
 * Drives the WebView loading indicator from page progress. At 100 the container is hidden, and any
 * lower value shows it again only if it is currently gone.
 */
package cn.brirovo.qitutoolbox.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 监听进度查看器
 */
final class MainWebChromeClient extends WebChromeClient {
	
	final MainActivity activity;

	MainWebChromeClient(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100)
			activity.loadContainer.setVisibility(View.GONE);
		else if (activity.loadContainer.getVisibility() == View.GONE)
			activity.loadContainer.setVisibility(View.VISIBLE);
		super.onProgressChanged(view, newProgress);
	}

}
