/*
 * Background loader that fills the activity's info item list and system specs off the main thread,
 * then signals the UI handler with an empty message.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.update.CpuInfo;

final class InfoLoaderThread extends Thread
{
  final PhoneInfomationActivity activity;

  InfoLoaderThread(PhoneInfomationActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.infoItems = CpuInfo.getPhoneInfoList(this.activity);
    this.activity.loadSysSpecs();
    this.activity.uiHandler.sendMessage(new Message());
  }
}
