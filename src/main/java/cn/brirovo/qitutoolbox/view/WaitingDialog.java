/*
 * A content-only dialog using the default dialog theme; it starts the frame animation of its
 * waiting image as soon as it is created and has no button or timeout of its own.
 */
package cn.brirovo.qitutoolbox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.brirovo.qitutoolbox.R;

public final class WaitingDialog extends AlertDialog {

	private Context context;

	public WaitingDialog(final Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 转换布局文件
		View view = LayoutInflater.from(context).inflate(
				R.layout.waiting_dialog_layout, null);
		// 设置显示对话框内容为该布局文件
		setContentView(view);

		// 找出对象
		ImageView loadingImage = (ImageView) view
				.findViewById(R.id.load_dialog_img);

		// The image's background in the layout must be an AnimationDrawable, or this cast fails.
		AnimationDrawable synIconAnim = (AnimationDrawable) loadingImage
				.getBackground();
		synIconAnim.start();
	}
}
