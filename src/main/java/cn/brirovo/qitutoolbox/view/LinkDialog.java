/*
 * Shows a one-button message dialog; for one exact root-required message it turns the host name in
 * the text into a clickable link.
 */
package cn.brirovo.qitutoolbox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;

/**
 * 使用一个按钮的对话框
 * 
 */
public final class LinkDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private String message;
	private Context context;
	private String buttonText;
	private Button button;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息文本
	 * @param buttonText
	 *            按钮文字
	 */
	public LinkDialog(final Context context, final String message,
			final String buttonText) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.buttonText = buttonText;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 转换布局文件
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_layout2, null);
		// 设置显示对话框内容为该布局文件
		setContentView(view);

		// 找出按钮并添加按钮事件
		button = (Button) findViewById(R.id.dialog_btn);
		// The button text comes from the constructor, and the button only closes the dialog
		// through cancel().
		button.setText(buttonText);
		button.setOnClickListener(this);

		// 找出相应布局中的对象
		TextView messageTextView = (TextView) view
				.findViewById(R.id.dialog_txt);
		// message must be non-null, since equals is called on it; any other text is shown plain.
		if (message
				.equals("此功能必须将手机ROOT才能使用，如需ROOT,请至 rom.example 下载ROOT")) {
			SpannableString ss = new SpannableString(message);
			URLSpan urlSpan = new URLSpan("http://www.rom.example");
			// 将网址部分设为可点击链接
			ss.setSpan(urlSpan, 27, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			messageTextView.setText(ss);
			// Without LinkMovementMethod the TextView would not pass taps to the URLSpan, so the
			// link could not be opened.
			messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			messageTextView.setText(message);
		}
	}

	@Override
	public final void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialog_btn:
			this.cancel();
			break;
		}
	}
}
