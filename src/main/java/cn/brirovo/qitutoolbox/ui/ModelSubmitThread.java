package cn.brirovo.qitutoolbox.ui;

import android.content.SharedPreferences;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.brirovo.qitutoolbox.api.ToolboxApi;

final class ModelSubmitThread extends Thread
{
  final ResetAndCheckModelActivity activity;

  ModelSubmitThread(ResetAndCheckModelActivity paramResetAndCheckModelActivity)
  {
    this.activity = paramResetAndCheckModelActivity;
  }

  public final void run()
  {
    // Defaults to 0, which ModelHandler treats as nothing beyond closing the dialog.
    Message localMessage = new Message();
    localMessage.what = 0;
    String str = ((TelephonyManager)this.activity.getSystemService("phone")).getDeviceId();
    // Only an API result of 1 counts as success.
    if (ToolboxApi.addPhoneInfo(str, this.activity.model, this.activity.englishName) == 1)
    {
      SharedPreferences.Editor localEditor = this.activity.prefs.edit();
      localEditor.putString("infokey", this.activity.infoKey);
      localEditor.putString("model", this.activity.model);
      localEditor.putString("brand", this.activity.brand);
      localEditor.putBoolean("webreload", true);
      // Committed synchronously, so the saved values are on disk before message 2 closes the
      // activity.
      localEditor.commit();
      localMessage.what = 2;
    }
    this.activity.handler.sendMessage(localMessage);
  }
}
