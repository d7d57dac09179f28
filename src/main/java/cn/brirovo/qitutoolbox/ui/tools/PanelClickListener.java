/*
 * Routes clicks on UpdatePanel's rows: the manual update check, the update log, the about page and
 * the connect toggle kept in preferences. The update check and the log need a network; without
 * one, a toast appears and nothing else happens.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.ui.AboutActivity;
import cn.brirovo.qitutoolbox.ui.UpdateLogActivity;

final class PanelClickListener implements View.OnClickListener {
    final UpdatePanel panel;

    PanelClickListener(UpdatePanel p) {
        this.panel = p;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_ver:
                if (!NetworkUtils.isNetworkAvailable(panel.context)) {
                    Toast.makeText(panel.context, "网络连接错误,请检查网络设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The wait dialog stays up until UpdateHandler dismisses it when the version reply
                // arrives. It is created in initViews, so this path relies on initViews having
                // run.
                panel.waitDialog.show();
                panel.versionChecker.checkVersion(panel.updateHandler);
                break;
            case R.id.update_log:
                if (!NetworkUtils.isNetworkAvailable(panel.context)) {
                    Toast.makeText(panel.context, "网络连接错误,请检查网络设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent logIntent = new Intent(panel.context, UpdateLogActivity.class);
                panel.context.startActivity(logIntent);
                break;
            case R.id.about_qt:
                Intent aboutIntent = new Intent(panel.context, AboutActivity.class);
                panel.context.startActivity(aboutIntent);
                break;
            case R.id.connect_on:
                // Re-reads the stored state rather than trusting connectState, then flips it: 1
                // becomes 0, and any other value, including the default 0, becomes 1.
                panel.connectState = panel.connectPrefs.getInt("connect_state", 0);
                if (panel.connectState == 1) {
                    panel.prefsEditor.putInt("connect_state", 0);
                    // commit writes synchronously, so the new state is stored before the icon
                    // changes.
                    panel.prefsEditor.commit();
                    panel.connectButton.setBackgroundResource(R.drawable.image_off);
                } else {
                    panel.prefsEditor.putInt("connect_state", 1);
                    panel.prefsEditor.commit();
                    panel.connectButton.setBackgroundResource(R.drawable.image_on);
                }
                break;
            default:
                break;
        }
    }
}
