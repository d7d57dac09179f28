package cn.brirovo.qitutoolbox.view;

/**
 * Single no-argument callback. The caller decides when onHeaderRefresh fires.
 */
public abstract interface HeaderRefreshListener {

	public abstract void onHeaderRefresh();

}
