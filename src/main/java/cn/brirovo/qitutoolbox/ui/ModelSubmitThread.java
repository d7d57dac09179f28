/*
 * Worker that submits the device id with the chosen model and English name to the server. On a
 * result of 1 it saves the selection to preferences and reports what 2; otherwise it reports what
 * 0.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.brirovo.qitutoolbox.api.ToolboxApi;

final class ModelSubmitThread extends Thread
{
  final ResetAndCheckModelActivity activity;

  ModelSubmitThread(ResetAndCheckModelActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    Message msg = new Message();
    msg.what = 0;
    String deviceId = ((TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    if (ToolboxApi.addPhoneInfo(deviceId, this.activity.model, this.activity.englishName) == 1)
    {
      SharedPreferences.Editor editor = this.activity.prefs.edit();
      editor.putString("infokey", this.activity.infoKey);
      editor.putString("model", this.activity.model);
      editor.putString("brand", this.activity.brand);
      editor.putBoolean("webreload", true);
      editor.commit();
      // what 2 makes the handler return result code 20 and finish; what 0 only dismisses the
      // loading dialog there.
      msg.what = 2;
    }
    this.activity.handler.sendMessage(msg);
  }
}
