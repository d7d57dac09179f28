/*
 * Broadcast receiver for the recommendation screen that acts when a package is installed. It finds
 * the matching entry in the shared adapter data, deletes that app's downloaded APK if it exists,
 * and refreshes the entry's status. It then asks the activity handler to redraw the list.
 */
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

  PackageChangeReceiver(RecommendActivity activity)
  {
    this.activity = activity;
  }

  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    Log.i("action", "action-------2" + action);
    if (action.equals("android.intent.action.PACKAGE_ADDED"))
    {
      // strip the "package:" prefix
      String packageName = intent.getDataString().substring(8);
      // Linear search by package name; only the first match is updated.
      ArrayList apps = RecommendActivity.adapter.getData();
      int i = 0;
      while (i < apps.size())
      {
        AppInfo appInfo = (AppInfo)apps.get(i);
        if (!appInfo.getPackageName().equals(packageName))
        {
          i++;
          continue;
        }
        File apkFile = new File(Constants.DOWNLOAD_PATH + RomUtils.buildApkFileName(appInfo.getName()));
        if (apkFile.exists())
          apkFile.delete();
        RomUtils.setAppStatus(this.activity, appInfo);
        break;
      }
      // Sent for every PACKAGE_ADDED, even when no listed app matched; what 1 just redraws the
      // list and dismisses the loading dialog.
      Message msg = new Message();
      msg.what = 1;
      this.activity.handler.sendMessage(msg);
    }
  }
}
