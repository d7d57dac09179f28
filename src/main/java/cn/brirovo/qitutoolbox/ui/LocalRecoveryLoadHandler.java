/*
 * Main-thread handler for scan results. It dismisses the loading dialog, appends the List carried
 * in obj to the activity's items, then refreshes the adapter and the count label, whatever the
 * message's what value.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class LocalRecoveryLoadHandler extends Handler {

	LocalRecoveryLoadHandler(LocalRecoveryActivity activity) {
		this.activity = activity;
	}

	final LocalRecoveryActivity activity;
	
	public final void handleMessage(Message msg) {
		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
		if (msg != null) {
			List list = (List) msg.obj;
			if (list != null)
				activity.items.addAll(list);
			activity.adapter.notifyDataSetChanged();
			activity.countText.setText("[SD卡根目录找到"
					+ activity.adapter.getCount() + "个Recovery]");
		}
	}
}
