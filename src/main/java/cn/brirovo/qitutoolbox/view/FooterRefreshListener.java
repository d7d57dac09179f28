package cn.brirovo.qitutoolbox.view;

/**
 * Single no-argument callback. The caller decides when onFooterRefresh fires.
 */
public abstract interface FooterRefreshListener {

	public abstract void onFooterRefresh();

}
