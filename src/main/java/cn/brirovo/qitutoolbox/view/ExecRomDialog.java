/*
 * Shows a message with a looping loading animation and one cancel button while a three-second
 * TimeoutThread runs. show() starts both the animation and the thread. If stop() has not been
 * called by the time the thread wakes, it posts message 8 to the handler given to the constructor.
 * Pressing cancel closes the dialog and then calls the CancelListener.
 */
package cn.brirovo.qitutoolbox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;

/**
 * 使用一个按钮的对话框
 * 
 */
public final class ExecRomDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private String message;
	private Context context;
	private CancelListener listener;
	private Button cancelButton;
	/**
	 * 1 while a result is awaited; stop() sets it to 0 so TimeoutThread skips its message 8.
	 */
	int waiting = 1;
	Handler handler;
	/**
	 * Created once per dialog and started in show(); a Java Thread can be started only once, so
	 * show() may run just once per instance.
	 */
	private Thread timerThread = new TimeoutThread(this);

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息文本
	 * @param handler
	 *            超时消息接收者
	 * @param listener
	 *            监听器
	 */
	public ExecRomDialog(final Context context, final String message,final Handler handler,
			final CancelListener listener) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.listener = listener;
		this.handler=handler;
	}

	private ImageView loadingImage;

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 转换布局文件
		View view = LayoutInflater.from(context).inflate(
				R.layout.execrushromdialog, null);
		// 设置显示对话框内容为该布局文件
		setContentView(view);
		// 找出相应布局中的对象
		TextView messageTextView = (TextView) view
				.findViewById(R.id.dialog_txt);
		loadingImage = (ImageView) view.findViewById(R.id.load_dialog_img);
		messageTextView.setText(message);

		// 找出按钮并添加按钮事件
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}
	public final void stop(){
		waiting=0;
	}

	@Override
	public final void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancel:
			this.cancel();
			listener.onCancel();
			break;
		}
	}
	@Override
	public final void show() {
		// On first show this runs onCreate, so loadingImage is assigned before its background is
		// cast below.
		super.show();
		AnimationDrawable synIconAnim = (AnimationDrawable) loadingImage
				.getBackground();
		synIconAnim.start();
		timerThread.start();
	}
	
	
}
