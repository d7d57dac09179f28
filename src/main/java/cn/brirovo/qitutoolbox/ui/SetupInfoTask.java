package cn.brirovo.qitutoolbox.ui;

import android.content.IntentFilter;

import cn.brirovo.qitutoolbox.flash.PhoneInfoAdapter;

/**
 * Attaches the info list to the screen, then registers for battery, Bluetooth scan-mode and Wi-Fi
 * state broadcasts.
 */
final class SetupInfoTask
  implements Runnable
{
  final PhoneInfomationActivity activity;

  SetupInfoTask(PhoneInfomationActivity paramPhoneInfomationActivity)
  {
    this.activity = paramPhoneInfomationActivity;
  }

  public final void run()
  {
    // The adapter must be set before registering, because the sticky battery broadcast arrives at
    // once and the receiver calls notifyDataSetChanged on it.
    this.activity.adapter = new PhoneInfoAdapter(this.activity, this.activity.infoItems);
    this.activity.listView.setAdapter(this.activity.adapter);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
    localIntentFilter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
    localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    if (this.activity.statusReceiver == null)
      this.activity.statusReceiver = new StatusReceiver(this.activity);
    this.activity.registerReceiver(this.activity.statusReceiver, localIntentFilter);
  }
}
