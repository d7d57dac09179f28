/*
 * Handles the update dialog's two choices. Choice 0 starts UpdateService with the version code as
 * app_name and the download URL. Choice 1 closes every activity and exits, but only when the
 * update is marked forced (comple 1).
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.Intent;

import cn.brirovo.qitutoolbox.AppHelper;
import cn.brirovo.qitutoolbox.data.VersionLogInfo;
import cn.brirovo.qitutoolbox.service.UpdateService;
import cn.brirovo.qitutoolbox.view.ChoiceListener;

final class UpdateChoiceListener implements ChoiceListener {
    private final VersionLogInfo info;
    final UpdatePanel panel;

    UpdateChoiceListener(UpdatePanel p, VersionLogInfo i) {
        this.panel = p;
        this.info = i;
    }

    @Override
    public void onChoice(int which) {
        if (which == 0) {
            Intent intent = new Intent(panel.context, UpdateService.class);
            intent.putExtra("app_name", String.valueOf(info.getVersionCode()));
            intent.putExtra("url", info.getUpdateUrl());
            panel.context.startService(intent);
        } else if (which == 1) {
            // With a forced update, declining leaves no way to keep using the app.
            if (info.getCompleUpdate() == 1) {
                AppHelper.finishAllActivities();
                AppHelper.exitApp();
            }
        }
    }
}
