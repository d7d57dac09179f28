package cn.brirovo.qitutoolbox.view;

/**
 * 选择监听接口.
 * 
 */
public interface ChoiceListener {
	/**
	 * 按钮被点击，0 为左按钮，1 为右按钮.
	 * 
	 */
	void onChoice(int code);
}
