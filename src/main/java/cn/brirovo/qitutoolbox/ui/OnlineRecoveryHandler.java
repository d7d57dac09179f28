/*
 * Main-thread handler that refreshes the online recovery list and shows its count when a message
 * has what 1 and the adapter exists. For example, 2 entries give "[此机型共找到2个Recovery]".
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;

final class OnlineRecoveryHandler extends Handler {

	OnlineRecoveryHandler(OnlineRecoveryActivity activity) {
		this.activity = activity;
	}

	final OnlineRecoveryActivity activity;
	
	public final void handleMessage(Message msg) {
		if ((msg != null) && (1 == msg.what)
				&& (activity.adapter != null)) {
			activity.adapter.notifyDataSetChanged();
			activity.countText.setText("[此机型共找到" + activity.adapter.getCount()
					+ "个Recovery]");
		}

	}
}
