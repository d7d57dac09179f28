/*
 * Runnable that binds the loaded info items to the list view through a new adapter. It then
 * registers the status receiver for battery, Bluetooth scan mode and Wi-Fi state broadcasts.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.IntentFilter;

import cn.brirovo.qitutoolbox.flash.PhoneInfoAdapter;

final class SetupInfoTask
  implements Runnable
{
  final PhoneInfomationActivity activity;

  SetupInfoTask(PhoneInfomationActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.specAdapter = new PhoneInfoAdapter(this.activity, this.activity.infoItems);
    this.activity.infoListView.setAdapter(this.activity.specAdapter);
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.BATTERY_CHANGED");
    filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    // The receiver is created once and reused, so repeated runs register the same object.
    if (this.activity.phoneReceiver == null)
      this.activity.phoneReceiver = new StatusReceiver(this.activity);
    this.activity.registerReceiver(this.activity.phoneReceiver, filter);
  }
}
