/*
 * Main-thread handler that refreshes the local recovery list and rewrites its count label when a
 * message has what 1 and the adapter exists. For example, 3 entries give "[SD卡根目录找到3个Recovery]".
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;

final class LocalRecoveryHandler extends Handler {

	LocalRecoveryHandler(LocalRecoveryActivity activity) {
		this.activity = activity;
	}

	final LocalRecoveryActivity activity;
	
	public final void handleMessage(Message msg) {
		if ((msg != null) && (1 == msg.what)&& 
				(activity.adapter != null)) {
			activity.adapter.notifyDataSetChanged();
			activity.countText.setText("[SD卡根目录找到" + activity.adapter.getCount()
					+ "个Recovery]");
		}

	}
}
