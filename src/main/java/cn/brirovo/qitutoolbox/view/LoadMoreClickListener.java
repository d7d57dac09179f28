package cn.brirovo.qitutoolbox.view;

/**
 * Single no-argument callback. The caller decides when onLoadMoreClick fires.
 */
public abstract interface LoadMoreClickListener {

	public abstract void onLoadMoreClick();

}
