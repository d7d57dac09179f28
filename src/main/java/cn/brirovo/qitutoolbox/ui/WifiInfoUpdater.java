/*
 * Runnable that queries the current Wi-Fi details and caches them in the activity's sysSpecNames
 * for later Bluetooth-triggered redraws. It rewrites list entry 6 with name, IP, link speed, MAC
 * address and Bluetooth state, then notifies the adapter.
 */
package cn.brirovo.qitutoolbox.ui;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.entity.ItemEntry;
import cn.brirovo.qitutoolbox.flash.PhoneInfoAdapter;
import cn.brirovo.qitutoolbox.update.CpuInfo;

final class WifiInfoUpdater
  implements Runnable
{
  final PhoneInfomationActivity activity;

  WifiInfoUpdater(PhoneInfomationActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    StringBuffer buffer = new StringBuffer();
    // The array is read at indexes 0 to 3, so getWifiInfo must return at least four values.
    this.activity.sysSpecNames = CpuInfo.getWifiInfo(this.activity.context);
    buffer.delete(0, buffer.toString().length());
    StringBuffer wifiText = buffer.append(this.activity.context.getText(R.string.WifiName) + " : ").append("<font color=\"#007A9C\">" + this.activity.sysSpecNames[0] + "</font>").append("<br>").append(this.activity.context.getText(R.string.WifiIP) + " : ").append("<font color=\"#007A9C\">" + this.activity.sysSpecNames[1] + "</font>").append("<br>").append(this.activity.context.getText(R.string.WifiLinkSpeed) + " : ").append("<font color=\"#007A9C\">" + this.activity.sysSpecNames[2] + "</font>").append("<br>").append(this.activity.context.getText(R.string.MacAddress) + " : ").append("<font color=\"#007A9C\">" + this.activity.sysSpecNames[3] + "</font>").append("<br>").append(this.activity.context.getText(R.string.BluetoothIsOpen) + " : ").append("<font color=\"#007A9C\">" + CpuInfo.isBluetoothOpen(this.activity.context) + "</font>");
    ItemEntry wifiItem = new ItemEntry(R.drawable.sys_wifi, wifiText.toString());
    // Failures such as a list shorter than seven entries or a null adapter are swallowed, and the
    // old entry stays on screen.
    try
    {
      this.activity.infoItems.set(6, wifiItem);
      PhoneInfoAdapter.infoItems = this.activity.infoItems;
      this.activity.specAdapter.notifyDataSetChanged();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
