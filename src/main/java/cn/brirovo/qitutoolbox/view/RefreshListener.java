package cn.brirovo.qitutoolbox.view;

/**
 * Single no-argument callback. The caller decides when onRefresh fires.
 */
public abstract interface RefreshListener {

	public abstract void onRefresh();

}
