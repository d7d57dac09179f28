/*
 * Runs on the splash activity when ModelSyncThread reports back. It stops the loading animation,
 * hides the loading container, starts MainActivity and finishes the splash activity.
 */
package cn.brirovo.qitutoolbox;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.brirovo.qitutoolbox.ui.MainActivity;

final class SplashHandler extends Handler {

	final AppStart activity;

	SplashHandler(AppStart activity) {
		this.activity = activity;
	}

	/**
	 * Any message triggers this; msg.what is not checked.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (activity.loadingImage != null) {
			AnimationDrawable ad = (AnimationDrawable) activity.loadingImage
					.getBackground();
			ad.stop();
		}
		if (activity.loadingContainer != null) {
			activity.loadingContainer.setVisibility(View.GONE);
		}
		Intent mainIntent = new Intent(activity,MainActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
	}
}
