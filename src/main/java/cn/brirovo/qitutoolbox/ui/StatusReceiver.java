/*
 * Broadcast receiver that keeps the activity's info list current as system state changes, building
 * the list first if it is still null. A battery change rewrites entry 5 with level, voltage,
 * temperature and technology. A Bluetooth scan mode change rewrites entry 6 from the cached Wi-Fi
 * fields plus the Bluetooth state. A Wi-Fi state change either schedules the activity's delayed
 * refresh or shows loading placeholders. Each rewrite shares the list through the adapter's static
 * field and notifies the adapter.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.entity.ItemEntry;
import cn.brirovo.qitutoolbox.flash.PhoneInfoAdapter;
import cn.brirovo.qitutoolbox.update.CpuInfo;

final class StatusReceiver extends BroadcastReceiver
{
  final PhoneInfomationActivity activity;

  StatusReceiver(PhoneInfomationActivity activity)
  {
    this.activity = activity;
  }

  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Builds the list on demand so that the index writes below have a list to target.
    if (this.activity.infoItems == null)
    {
      this.activity.infoItems = CpuInfo.getPhoneInfoList(this.activity);
      this.activity.loadSysSpecs();
    }
    StringBuffer sb = new StringBuffer();
    if (action.equals("android.intent.action.BATTERY_CHANGED"))
    {
      int level = intent.getIntExtra("level", 0);
      int voltage = intent.getIntExtra("voltage", 0);
      // Temperature is reported in tenths of a degree, so 312 shows as 31.2℃.
      int temperature = intent.getIntExtra("temperature", 0);
      String technology = intent.getStringExtra("technology");
      // voltage is reported in millivolts on most devices, in volts on some
      float volts = voltage / 1000.0F < 1.0F ? voltage : voltage / 1000.0F;
      StringBuffer powerText = sb.append(context.getText(R.string.Power) + " : ").append("<font color=\"#007A9C\">" + level + "%</font>").append("<br>").append(context.getText(R.string.Voltage) + " : ").append("<font color=\"#007A9C\">" + volts + "V</font>").append("<br>").append(context.getText(R.string.Temperature) + " : ").append("<font color=\"#007A9C\">" + temperature / 10.0F + "℃</font>").append("<br>").append(context.getText(R.string.BatteryType) + " : ").append("<font color=\"#007A9C\">" + technology + "</font>");
      ItemEntry powerItem = new ItemEntry(R.drawable.sys_power, powerText.toString());
      // Position 5 holds the power entry and position 6 the Wi-Fi entry; set replaces existing
      // items, so the list needs at least seven.
      this.activity.infoItems.set(5, powerItem);
      PhoneInfoAdapter.infoItems = this.activity.infoItems;
      this.activity.specAdapter.notifyDataSetChanged();
      return;
    }
    if (action.equals("android.bluetooth.adapter.action.SCAN_MODE_CHANGED"))
    {
      sb.delete(0, sb.toString().length());
      // Reuses the sysSpecNames cached by the last Wi-Fi refresh instead of querying Wi-Fi again;
      // only the Bluetooth state is read fresh.
      StringBuffer wifiText = sb.append(context.getText(R.string.WifiName) + " : ").append("<font color=\"#007A9C\">" + this.activity.sysSpecNames[0] + "</font>").append("<br>").append(context.getText(R.string.WifiIP) + " : ").append("<font color=\"#007A9C\">" + this.activity.sysSpecNames[1] + "</font>").append("<br>").append(context.getText(R.string.WifiLinkSpeed) + " : ").append("<font color=\"#007A9C\">" + this.activity.sysSpecNames[2] + "</font>").append("<br>").append(context.getText(R.string.MacAddress) + " : ").append("<font color=\"#007A9C\">" + this.activity.sysSpecNames[3] + "</font>").append("<br>").append(context.getText(R.string.BluetoothIsOpen) + " : ").append("<font color=\"#007A9C\">" + CpuInfo.isBluetoothOpen(context) + "</font>");
      ItemEntry wifiItem = new ItemEntry(R.drawable.sys_wifi, wifiText.toString());
      this.activity.infoItems.set(6, wifiItem);
      PhoneInfoAdapter.infoItems = this.activity.infoItems;
      this.activity.specAdapter.notifyDataSetChanged();
      return;
    }
    if (action.equals("android.net.wifi.WIFI_STATE_CHANGED"))
    {
      int wifiState = intent.getExtras().getInt("wifi_state");
      // 1: disabled, 3: enabled
      if (wifiState == 1)
      {
        // A disabled state refreshes after 1000 ms through a new Handler, while an enabled state
        // waits 8000 ms on the activity's handler.
        new Handler().postDelayed(this.activity.delayedTask, 1000L);
      }
      else if (wifiState == 3)
      {
        this.activity.handler.postDelayed(this.activity.delayedTask, 8000L);
      }
      else
      {
        // Any other state, such as enabling or disabling in progress, resets the cached Wi-Fi
        // fields to loading text and shows it until the next refresh.
        String[] placeholders = new String[4];
        placeholders[0] = "正在加载";
        placeholders[1] = "正在加载";
        placeholders[2] = "正在加载";
        placeholders[3] = "正在加载";
        this.activity.sysSpecNames = placeholders;
        sb.delete(0, sb.toString().length());
        StringBuffer wifiText = sb.append(context.getText(R.string.WifiName) + " : ").append("<font color=\"#007A9C\">正在加载</font>").append("<br>").append(context.getText(R.string.WifiIP) + " : ").append("<font color=\"#007A9C\">正在加载</font>").append("<br>").append(context.getText(R.string.WifiLinkSpeed) + " : ").append("<font color=\"#007A9C\">正在加载</font>").append("<br>").append(context.getText(R.string.MacAddress) + " : ").append("<font color=\"#007A9C\">正在加载</font>").append("<br>").append(context.getText(R.string.BluetoothIsOpen) + " : ").append("<font color=\"#007A9C\">" + CpuInfo.isBluetoothOpen(context) + "</font>");
        ItemEntry wifiItem = new ItemEntry(R.drawable.sys_wifi, wifiText.toString());
        this.activity.infoItems.set(6, wifiItem);
        PhoneInfoAdapter.infoItems = this.activity.infoItems;
        this.activity.specAdapter.notifyDataSetChanged();
      }
    }
  }
}
