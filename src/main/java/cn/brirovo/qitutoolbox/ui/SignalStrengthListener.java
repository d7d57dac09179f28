package cn.brirovo.qitutoolbox.ui;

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

  SignalStrengthListener(PhoneInfomationActivity paramPhoneInfomationActivity)
  {
    this.activity = paramPhoneInfomationActivity;
  }

  /**
   * Rebuilds the system card in slot 0 each time the signal strength changes.
   */
  public final void onSignalStrengthsChanged(SignalStrength paramSignalStrength)
  {
    // Stays -1 when the reading is unknown, so the "no signal" branch below is taken.
    int i = -1;
    super.onSignalStrengthsChanged(paramSignalStrength);
    if (this.activity.sysSpecPrefs == null)
    {
      // The preferences and editor are created lazily on the first callback and reused afterwards.
      this.activity.sysSpecPrefs = this.activity.context.getSharedPreferences("sysspec_text", 0);
      this.activity.prefsEditor = this.activity.sysSpecPrefs.edit();
    }
    // 99 means the GSM signal strength is unknown
    if (paramSignalStrength.getGsmSignalStrength() != 99)
      i = paramSignalStrength.getGsmSignalStrength();
    StringBuffer localStringBuffer = new StringBuffer();
    this.activity.sysSpecPrefs.getString("sysspec_info", null);
    SharedPreferences localSharedPreferences = this.activity.context.getSharedPreferences("savemodel", 0);
    localStringBuffer.append(this.activity.context.getText(R.string.MobileModel) + " : ");
    // A model saved by the user in "savemodel" takes priority over Build.MODEL.
    localStringBuffer.append("<font color=\"#007A9C\">" + localSharedPreferences.getString("model", Build.MODEL) + "</font>");
    localStringBuffer.append("<br>");
    localStringBuffer.append(this.activity.context.getText(R.string.SysVer) + " : ");
    localStringBuffer.append("<font color=\"#007A9C\">Android " + Build.VERSION.RELEASE + "</font>");
    localStringBuffer.append("<br>");
    localStringBuffer.append(this.activity.context.getText(R.string.MobileNumber) + " : ");
    localStringBuffer.append("<font color=\"#007A9C\">" + this.activity.telephonyManager.getDeviceId() + "</font>");
    localStringBuffer.append("<br>");
    // Stored at this point, so the saved text holds only the model, system version and device ID
    // lines.
    this.activity.prefsEditor.putString("sysspec_info", localStringBuffer.toString());
    localStringBuffer.append(this.activity.context.getText(R.string.Operators) + " : ");
    localStringBuffer.append("<font color=\"#007A9C\">" + PhoneInfomationActivity.getOperatorName(this.activity.telephonyManager, this.activity.context) + "</font>");
    localStringBuffer.append("<br>");
    localStringBuffer.append(this.activity.context.getText(R.string.NetType) + " : ");
    localStringBuffer.append("<font color=\"#007A9C\">" + PhoneInfomationActivity.getNetworkTypeName(this.activity.telephonyManager, this.activity.context) + "</font>");
    localStringBuffer.append("<br>");
    localStringBuffer.append("是否已root : ");
    // The root line shows whatever execAsRoot returns for a plain "ls".
    localStringBuffer.append("<font color=\"#007A9C\">" + RomUtils.execAsRoot("ls") + "</font>");
    localStringBuffer.append("<br>");
    // An ASU of 0 is also shown as no signal. For example, ASU 20 gives 20 * 2 - 113 = -73 dBm.
    if (i > 0)
    {
      localStringBuffer.append("信号强度 : ");
      // GSM ASU to dBm
      String str2 = String.valueOf(i * 2 - 113);
      localStringBuffer.append("<font color=\"#007A9C\">" + str2 + "dBm(" + PhoneInfomationActivity.getSignalLevel(i * 2 - 113) + ")</font>");
    }
    else
    {
      localStringBuffer.append("信号强度 : ");
      localStringBuffer.append("<font color=\"#007A9C\">无</font>");
    }
    ItemEntry localItemEntry = new ItemEntry(R.drawable.sys_info, localStringBuffer.toString());
    try
    {
      // Slot 0 needs a non-empty list. Any exception leaves the displayed list unchanged.
      this.activity.infoItems.set(0, localItemEntry);
      PhoneInfoAdapter.infoItems = this.activity.infoItems;
      this.activity.specAdapter.notifyDataSetChanged();
    }
    catch (Exception localException)
    {
    }
  }
}
