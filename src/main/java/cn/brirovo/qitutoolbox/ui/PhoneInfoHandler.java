/*
 * Main-thread handler that builds the Wi-Fi and Bluetooth entry of the phone information screen
 * and starts listening for status broadcasts. It reads Wi-Fi details through CpuInfo and formats
 * them as an HTML-style string with colored values. It places that string in slot 6 of infoItems
 * and attaches a fresh PhoneInfoAdapter to the list. It then registers the status receiver for
 * battery, Bluetooth scan-mode and Wi-Fi state changes and dismisses the loading dialog.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.entity.ItemEntry;
import cn.brirovo.qitutoolbox.flash.PhoneInfoAdapter;
import cn.brirovo.qitutoolbox.update.CpuInfo;

final class PhoneInfoHandler extends Handler {

	PhoneInfoHandler(PhoneInfomationActivity activity) {
		this.activity = activity;
	}

	final PhoneInfomationActivity activity;
	
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		StringBuffer sb = new StringBuffer();
		// The result needs at least four entries: indices 0 to 3 fill the name, IP, link speed and
		// MAC address lines, in the order the labels below use.
		activity.sysSpecNames = CpuInfo
				.getWifiInfo(activity.context);
		sb.delete(0, sb
				.toString().length());
		sb
				.append(activity.context.getText(R.string.WifiName) + " : ")
				.append(
						"<font color=\"#007A9C\">"
								+ activity.sysSpecNames[0]
								+ "</font>")
				.append("<br>")
				.append(activity.context.getText(R.string.WifiIP) + " : ")
				.append(
						"<font color=\"#007A9C\">"
								+ activity.sysSpecNames[1]
								+ "</font>")
				.append("<br>")
				.append(
						activity.context.getText(R.string.WifiLinkSpeed) + " : ")
				.append(
						"<font color=\"#007A9C\">"
								+ activity.sysSpecNames[2]
								+ "</font>")
				.append("<br>")
				.append(
						activity.context.getText(R.string.MacAddress) + " : ")
				.append(
						"<font color=\"#007A9C\">"
								+ activity.sysSpecNames[3]
								+ "</font>")
				.append("<br>")
				.append(
						activity.context.getText(R.string.BluetoothIsOpen)
								+ " : ")
				.append(
						"<font color=\"#007A9C\">"
								+ CpuInfo
										.isBluetoothOpen(activity.context) + "</font>");
		ItemEntry wifiItem = new ItemEntry(R.drawable.sys_wifi,
				sb.toString());
		// infoItems must already hold at least seven entries, or set throws
		// IndexOutOfBoundsException.
		activity.infoItems.set(6, wifiItem);
		activity.specAdapter = new PhoneInfoAdapter(activity,
				activity.infoItems);
		activity.infoListView.setAdapter(activity.specAdapter);
		IntentFilter filter = new IntentFilter();
		filter
				.addAction("android.intent.action.BATTERY_CHANGED");
		filter
				.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
		filter
				.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		if (activity.phoneReceiver == null)
			activity.phoneReceiver = new StatusReceiver(activity);
		activity.registerReceiver(activity.phoneReceiver,
				filter);
		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
	}

}
