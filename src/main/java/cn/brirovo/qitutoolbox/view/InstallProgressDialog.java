package cn.brirovo.qitutoolbox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;

/**
 * Shows install progress while FlashThread flashes the file. InstallProgressThread animates the bar
 * and then reports the result.
 */
public final class InstallProgressDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private String message;
	Context context;
	private Button button;
	
	ProgressBar progressBar;
	Handler uiHandler = new ProgressHandler(this);
	
	/**
	 * 安装状态，0 表示尚未得到结果
	 */
	static int status = 0;
	private TextView statusText;
	RecoveryInfo recoveryInfo;
	Handler resultHandler;
	
	boolean showing = true;
	
	public InstallProgressDialog(final Context context, final String message,final Handler resultHandler,final RecoveryInfo recoveryInfo) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.resultHandler = resultHandler;
		this.recoveryInfo = recoveryInfo;
	}

	@Override
	public final void dismiss() {
		// Cleared before dismissing so that InstallProgressThread skips waiting for a result. cancel()
		// also goes through here.
		showing = false;
		super.dismiss();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 转换布局文件
		View view = LayoutInflater.from(context).inflate(
				R.layout.download_dialog_layout, null);
		// 设置显示对话框内容为该布局文件
		setContentView(view);
		// 找出相应布局中的对象
		TextView messageTextView = (TextView) view
				.findViewById(R.id.dialog_txt);
		messageTextView.setText(message);
		// 找出按钮并添加按钮事件
		button = (Button) findViewById(R.id.dialog_btn);
		statusText = (TextView) findViewById(R.id.status);
		statusText.setText("正在安装");
		progressBar = (ProgressBar) findViewById(R.id.progress);
		button.setOnClickListener(this);
		
		// Both threads start on every onCreate and report through uiHandler; the last install's
		// result is cleared first so that InstallProgressThread waits for this one.
		status = 0;
		new FlashThread(this).start();
        new InstallProgressThread(this).start();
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
