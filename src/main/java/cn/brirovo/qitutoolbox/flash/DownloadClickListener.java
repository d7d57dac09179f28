/*
 * Handles a tap on an app row's action button by reading the app's download status and choosing
 * one step. It can queue a new download or open the installer for an apk already on disk, send a
 * type 3 or type 5 request to the download service, install the apk in the background, or launch
 * the installed app. Requests reach the download service as intents carrying a type and the app's
 * url. The status is read only after RomUtils.setAppStatus has run on the same info.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.download.util.StorageUtils;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener
{
  private final AppInfo info;
  final AppListAdapter adapter;

  DownloadClickListener(AppListAdapter adapter, AppInfo info)
  {
    this.adapter = adapter;
    this.info = info;
  }
  public final void onClick(View view) {
    Intent intent = null;
    // The tapped view's parent must be a RelativeLayout holding every row view looked up below;
    // any other parent type throws ClassCastException.
    RelativeLayout layout = (RelativeLayout)view.getParent();
    ProgressBar bar = (ProgressBar)layout.findViewById(R.id.progress);
    LinearLayout progressLayout = (LinearLayout)layout.findViewById(R.id.progressLayout);

    ImageView iv = (ImageView)layout.findViewById(R.id.install_img);
    TextView percent = (TextView)layout.findViewById(R.id.percent);
    TextView speed = (TextView)layout.findViewById(R.id.speed);
    TextView status = (TextView)layout.findViewById(R.id.status);

    // The install image's background must be an AnimationDrawable; it is started only in the
    // install branch.
    AnimationDrawable animation = (AnimationDrawable)layout.findViewById(R.id.install_img).getBackground();

    RomUtils.setAppStatus(this.adapter.context, this.info);

    boolean installed = false;
    // Statuses 1, 2, 3 and 5 have their own cases; every other value, including 0, takes the
    // default branch.
    switch (this.info.getDown_status())
    {
    default:
      // Without a network nothing is queued and the progress views stay as they were.
      if (!NetworkUtils.isNetworkAvailable(this.adapter.context)) {
        Toast.makeText(this.adapter.context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
      }
      else {
        bar.setVisibility(View.VISIBLE);
        percent.setVisibility(View.VISIBLE);
        speed.setVisibility(View.VISIBLE);
        StorageUtils.verifySdCard(this.adapter.context);
        String apkName = RomUtils.buildApkFileName(this.info.getName());
        // code records which of three paths was taken: 0 when the apk file already exists and the
        // installer was opened, 1 when the url already has a download record, 2 when a new
        // download must be queued; only 2 goes further.
        int code;
        if (new File(Constants.downloadPath + apkName).exists()) {
          // apk already downloaded: open the system installer
          String apkPath = Constants.downloadPath + apkName;
          intent = new Intent(Intent.ACTION_VIEW);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setAction(Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
          this.adapter.context.startActivity(intent);
          code = 0;
        } else if (!DownloadDao.getInstance(this.adapter.context).isAbsent(this.info.getPath())) {
          Toast.makeText(this.adapter.context, this.info.getName() + "不能重复添加到下载列表", Toast.LENGTH_SHORT).show();
          code = 1;
        } else {
          code = 2;
        }
        if (code == 2) {
          intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
          intent.putExtra("type", 6);
          intent.putExtra("url", this.info.getPath());
          intent.putExtra("download_name", this.info.getName() + ".apk");
          intent.putExtra("download_icon", this.info.getIconUrl());
          intent.putExtra("game_id", this.info.getAppId());
          this.adapter.context.startService(intent);

          // Status 1 sends the next tap to the case 1 branch, even before the service reports
          // back.
          this.info.setDown_status(1);
          Toast.makeText(this.adapter.context, this.info.getName() + "已添加到下载列表", Toast.LENGTH_LONG).show();
          Log.i("", "---- entity.getName()startDownload:" + this.info.getName());
        }
      }
      break;
    case 1:
      // Requests for cases 1 and 2 are sent only when the url has a record in the download store.
      if (!DownloadDao.getInstance(this.adapter.context).isAbsent(this.info.getPath())) {
        intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
        intent.putExtra("type", 3);
        intent.putExtra("url", this.info.getPath());
        this.adapter.context.startService(intent);
      }
      break;
    case 2:
      if (!NetworkUtils.isNetworkAvailable(this.adapter.context)) {
        Toast.makeText(this.adapter.context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
      }
      else if (!DownloadDao.getInstance(this.adapter.context).isAbsent(this.info.getPath())) {
        intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
        intent.putExtra("type", 5);
        intent.putExtra("url", this.info.getPath());
        this.adapter.context.startService(intent);
        bar.setVisibility(View.VISIBLE);
      }
      break;
    case 3:
      // These static fields on AppListAdapter are shared by every row; installDir points at the
      // same file name the default branch checks, built by RomUtils.buildApkFileName.
      AppListAdapter.appFileDir = this.info.getName();
      AppListAdapter.downloadDir = this.info.getPackageName();
      this.info.getPath();
      AppListAdapter.installDir = Constants.downloadPath + RomUtils.buildApkFileName(this.info.getName());
      percent.setVisibility(View.INVISIBLE);
      speed.setVisibility(View.INVISIBLE);
      progressLayout.setVisibility(View.VISIBLE);
      iv.setVisibility(View.VISIBLE);
      status.setText("安装中");
      status.setTextColor(Color.rgb(0, 174, 16));
      animation.start();

      // Status 6 is set before RomUtils starts the background install with installHandler and this
      // info.
      this.info.setDown_status(6);
      RomUtils.installInBackground(this.adapter.context, AppListAdapter.installDir, this.adapter.installHandler, this.info);
      break;
    case 5:
      PackageManager manager = this.adapter.context.getPackageManager();
      try {
        // getPackageInfo throws NameNotFoundException when the package is not installed; it is
        // caught and printed, and nothing is launched.
        PackageInfo packageInfo = manager.getPackageInfo(this.info.getPackageName(), PackageManager.GET_META_DATA);
        boolean flag = packageInfo.applicationInfo.packageName.equals(this.info.getPackageName());
        if (flag) installed = true;
        if (!installed)
          break;
        intent = manager.getLaunchIntentForPackage(this.info.getPackageName());
        // A package without a launcher activity has no launch intent.
        if (intent != null)
          this.adapter.context.startActivity(intent);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
  }
}
