/*
 * Shows a message with two buttons and reports which one was pressed to a ChoiceListener, 0 for
 * left and 1 for right; both buttons also close the dialog.
 */
package cn.brirovo.qitutoolbox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;

/**
 * 创建两个按钮，包含两个按钮事件的对话框
 * 
 * 
 */
public final class TwoButtonDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private String message;
	private String leftText;
	/**
	 * Not set by the constructor; onCreate falls back to 取消 while it is null.
	 */
	private String rightText;
	private Context context;
	private ChoiceListener listener;
	private Button leftButton;
	private Button rightButton;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息文本
	 * @param leftText
	 *            左按钮文字
	 * @param listener
	 *            监听器
	 */
	public TwoButtonDialog(final Context context, final String message,
			final String leftText, final ChoiceListener listener) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.leftText = leftText;
	
			// Must be non-null, as onClick calls it for both buttons.
			this.listener = listener;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 转换布局文件
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout,
				null);
		// 设置显示对话框内容为该布局文件
		setContentView(view);
		// 找出相应布局中的对象
		TextView messageTextView = (TextView) view
				.findViewById(R.id.dialog_txt);
		messageTextView.setText(message);
		// 找出按钮并添加按钮事件
		leftButton = (Button) findViewById(R.id.dialog_left_btn);
		leftButton.setText(leftText);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.dialog_right_btn);
		rightButton.setOnClickListener(this);
		if (null == rightText) {
			rightText = "取消";
		}
		rightButton.setText(rightText);
	}

	@Override
	public final void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialog_left_btn:
			// The left button closes the dialog before notifying and the right notifies first, so
			// a listener handling 1 runs while the dialog is still showing.
			this.cancel();
			listener.onChoice(0);
			break;
		case R.id.dialog_right_btn:
			listener.onChoice(1);
			this.cancel();
			break;
		}
	}

	
}
