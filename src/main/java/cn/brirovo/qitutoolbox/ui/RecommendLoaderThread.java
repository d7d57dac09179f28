/*
 * Worker that runs only when a network is available. It fetches the ordered app list for this
 * version, device and channel, sets each app's install status, and replaces the shared appList
 * with it. It always posts what 0 so the handler can show the list or the no-connection view.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.util.Iterator;
import java.util.List;

final class RecommendLoaderThread extends Thread
{
  final RecommendActivity activity;

  RecommendLoaderThread(RecommendActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    if (NetworkUtils.isNetworkAvailable(this.activity))
    {
      String deviceId = ((TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      PackageInfo packageInfo = RomUtils.getPackageInfo(this.activity);
      int channel = Integer.parseInt(RomUtils.getMetaDataString(this.activity, "BaiduMobAd_CHANNEL"));
      List apps = ToolboxApi.getExtOrderAppList(packageInfo.versionCode, deviceId, channel);
      Iterator iterator = apps.iterator();
      while (iterator.hasNext())
        RomUtils.setAppStatus(this.activity, (AppInfo)iterator.next());
      // Cleared and refilled only after a fetch, so with no network the previous list is kept.
      RecommendActivity.appList.clear();
      RecommendActivity.appList.addAll(apps);
    }
    Message message = new Message();
    message.what = 0;
    this.activity.handler.sendMessage(message);
  }
}
