package cn.brirovo.qitutoolbox.view;

/**
 * Single no-argument callback. The caller decides when onFinish fires.
 */
public abstract interface FinishListener {

	public abstract void onFinish();

}
