package cn.brirovo.qitutoolbox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.File;
import java.util.ArrayList;

final class PackageChangeReceiver extends BroadcastReceiver
{
  final RecommendActivity activity;

  PackageChangeReceiver(RecommendActivity paramRecommendActivity)
  {
    this.activity = paramRecommendActivity;
  }

  /**
   * Only PACKAGE_ADDED is handled. Other actions are logged and ignored.
   */
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String str1 = paramIntent.getAction();
    Log.i("action", "action-------2" + str1);
    if (str1.equals("android.intent.action.PACKAGE_ADDED"))
    {
      // strip the "package:" prefix
      String str2 = paramIntent.getDataString().substring(8);
      ArrayList localArrayList = RecommendActivity.adapter.getData();
      int i = 0;
      // Handles only the first adapter entry whose package name matches the installed package.
      while (i < localArrayList.size())
      {
        AppInfo localAppInfo = (AppInfo)localArrayList.get(i);
        if (!localAppInfo.getPackageName().equals(str2))
        {
          i++;
          continue;
        }
        // Once the app is installed, its downloaded APK is removed and its shown status refreshed.
        File localFile = new File(String.valueOf(Constants.DOWNLOAD_PATH) + RomUtils.buildApkFileName(localAppInfo.getName()));
        if (localFile.exists())
          localFile.delete();
        RomUtils.setAppStatus(this.activity, localAppInfo);
        break;
      }
      // Sent whether or not a match was found, so the list is always redrawn.
      Message localMessage = new Message();
      localMessage.what = 1;
      this.activity.handler.sendMessage(localMessage);
    }
  }
}
