/*
 * Phone state listener that rebuilds the first entry of the activity's info list whenever signal
 * strength changes. It opens the sysspec_text preferences on first use. It assembles an HTML
 * snippet with the model, Android version, device id, operator, network type, root check output
 * and signal in dBm. It puts the first three lines into the editor under sysspec_info and tells
 * the adapter to redraw.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.entity.ItemEntry;
import cn.brirovo.qitutoolbox.flash.PhoneInfoAdapter;
import cn.brirovo.qitutoolbox.util.RomUtils;

final class SignalStrengthListener extends PhoneStateListener
{
  final PhoneInfomationActivity activity;

  SignalStrengthListener(PhoneInfomationActivity activity)
  {
    this.activity = activity;
  }

  public final void onSignalStrengthsChanged(SignalStrength signalStrength)
  {
    // Stays -1 when the GSM value is unknown, which later selects the no-signal text.
    int asu = -1;
    super.onSignalStrengthsChanged(signalStrength);
    if (this.activity.sysSpecPrefs == null)
    {
      this.activity.sysSpecPrefs = this.activity.context.getSharedPreferences("sysspec_text", Context.MODE_PRIVATE);
      this.activity.prefsEditor = this.activity.sysSpecPrefs.edit();
    }
    // 99 means the GSM signal strength is unknown
    if (signalStrength.getGsmSignalStrength() != 99)
      asu = signalStrength.getGsmSignalStrength();
    StringBuffer sb = new StringBuffer();
    this.activity.sysSpecPrefs.getString("sysspec_info", null);
    SharedPreferences prefs = this.activity.context.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
    sb.append(this.activity.context.getText(R.string.MobileModel) + " : ");
    // A model stored in the savemodel preferences takes precedence over Build.MODEL.
    sb.append("<font color=\"#007A9C\">" + prefs.getString("model", Build.MODEL) + "</font>");
    sb.append("<br>");
    sb.append(this.activity.context.getText(R.string.SysVer) + " : ");
    sb.append("<font color=\"#007A9C\">Android " + Build.VERSION.RELEASE + "</font>");
    sb.append("<br>");
    sb.append(this.activity.context.getText(R.string.MobileNumber) + " : ");
    sb.append("<font color=\"#007A9C\">" + this.activity.telephonyManager.getDeviceId() + "</font>");
    sb.append("<br>");
    // Captured before the operator, network, root and signal lines are appended, so sysspec_info
    // holds only the first three lines.
    this.activity.prefsEditor.putString("sysspec_info", sb.toString());
    sb.append(this.activity.context.getText(R.string.Operators) + " : ");
    sb.append("<font color=\"#007A9C\">" + PhoneInfomationActivity.getOperatorName(this.activity.telephonyManager, this.activity.context) + "</font>");
    sb.append("<br>");
    sb.append(this.activity.context.getText(R.string.NetType) + " : ");
    sb.append("<font color=\"#007A9C\">" + PhoneInfomationActivity.getNetworkTypeName(this.activity.telephonyManager, this.activity.context) + "</font>");
    sb.append("<br>");
    sb.append("是否已root : ");
    sb.append("<font color=\"#007A9C\">" + RomUtils.execAsRoot("ls") + "</font>");
    sb.append("<br>");
    // Zero is treated like unknown: only an ASU above 0 prints a value.
    if (asu > 0)
    {
      sb.append("信号强度 : ");
      // GSM ASU to dBm
      String dbm = String.valueOf(asu * 2 - 113);
      sb.append("<font color=\"#007A9C\">" + dbm + "dBm(" + PhoneInfomationActivity.getSignalLevel(asu * 2 - 113) + ")</font>");
    }
    else
    {
      sb.append("信号强度 : ");
      sb.append("<font color=\"#007A9C\">无</font>");
    }
    ItemEntry infoItem = new ItemEntry(R.drawable.sys_info, sb.toString());
    // Exceptions here, such as an empty list or an adapter not yet created, are swallowed, so the
    // update is simply skipped.
    try
    {
      this.activity.infoItems.set(0, infoItem);
      PhoneInfoAdapter.infoItems = this.activity.infoItems;
      this.activity.specAdapter.notifyDataSetChanged();
    }
    catch (Exception e)
    {
    }
  }
}
