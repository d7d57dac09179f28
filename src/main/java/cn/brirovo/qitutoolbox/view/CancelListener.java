package cn.brirovo.qitutoolbox.view;

/**
 * 取消监听接口.
 * 
 */
public interface CancelListener {
	/**
	 * 取消按钮被点击.
	 * 
	 */
	void onCancel();
}
