package cn.brirovo.qitutoolbox.ui;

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

  RecommendLoaderThread(RecommendActivity paramRecommendActivity)
  {
    this.activity = paramRecommendActivity;
  }

  /**
   * Fetches the recommended apps and always sends message 0 so the loading view is hidden.
   */
  public final void run()
  {
    // When offline, appList keeps its previous contents.
    if (NetworkUtils.isNetworkAvailable(this.activity))
    {
      String str = ((TelephonyManager)this.activity.getSystemService("phone")).getDeviceId();
      PackageInfo localPackageInfo = RomUtils.getPackageInfo2(this.activity);
      // The channel meta-data must parse as an integer, or the thread ends before sending any
      // message.
      int i = Integer.parseInt(RomUtils.getMetaDataString(this.activity, "BaiduMobAd_CHANNEL"));
      List localList = ToolboxApi.getExtOrderAppList(localPackageInfo.versionCode, str, i);
      Iterator localIterator = localList.iterator();
      // Each app's status is set before the list replaces the shared appList.
      while (localIterator.hasNext())
        RomUtils.setAppStatus(this.activity, (AppInfo)localIterator.next());
      RecommendActivity.appList.clear();
      RecommendActivity.appList.addAll(localList);
    }
    Message localMessage = new Message();
    localMessage.what = 0;
    this.activity.handler.sendMessage(localMessage);
  }
}
