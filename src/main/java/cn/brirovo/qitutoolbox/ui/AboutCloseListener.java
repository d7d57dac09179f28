/*
 * Click listener that closes the held AboutActivity by calling finish on it, whatever view was
 * clicked.
 */
package cn.brirovo.qitutoolbox.ui;

import android.view.View;

/**
 * 关闭窗口监听类
 */
final class AboutCloseListener implements View.OnClickListener {
	
	AboutCloseListener(AboutActivity activity) {
		this.activity = activity;
	}

	final AboutActivity activity;
	
	/**
	 * 关闭窗口
	 */
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
