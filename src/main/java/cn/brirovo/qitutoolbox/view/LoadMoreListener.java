package cn.brirovo.qitutoolbox.view;

/**
 * Single no-argument callback. The caller decides when onLoadMore fires.
 */
public abstract interface LoadMoreListener {

	public abstract void onLoadMore();

}
