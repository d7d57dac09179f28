package cn.brirovo.qitutoolbox.update;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.VersionLogInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

final class VersionCheckTask implements Runnable {
    final UpdateChecker checker;
    private final Handler handler;

    VersionCheckTask(UpdateChecker checker, Handler handler) {
        this.checker = checker;
        this.handler = handler;
    }

    public final void run() {
        PackageInfo info = RomUtils.getPackageInfo(this.checker.context);
        // Integer.parseInt throws if the meta-data value is missing or not numeric. Nothing
        // catches it, so the thread ends and no message is sent.
        VersionLogInfo mostNewVersion = ToolboxApi.getMostNewVersion(info.versionCode, Integer.parseInt(RomUtils.getMetaDataString(this.checker.context, "BaiduMobAd_CHANNEL")));
        Message msg = new Message();
        msg.what = 10;
        msg.obj = mostNewVersion;
        this.handler.sendMessage(msg);
    }
}
