/*
 * Handles the reply to a version check the user starts from the update row. Message 10 carries a
 * VersionLogInfo when a newer version exists, or null when the app is current. The first case
 * shows the badge, records the check and opens an update dialog that cannot be dismissed; the
 * second hides the badge and toasts that the version is the latest. Other message codes are
 * ignored and leave the wait dialog showing.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.data.VersionLogInfo;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

final class UpdateHandler extends Handler {
    final UpdatePanel panel;

    UpdateHandler(UpdatePanel p) {
        this.panel = p;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                VersionLogInfo info = (VersionLogInfo) msg.obj;
                if (info != null) {
                    panel.updateTip.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = panel.toolBoxPrefs.edit();
                    editor.putLong("update_time", System.currentTimeMillis());
                    editor.putInt("comple", info.getCompleUpdate());
                    editor.commit();

                    String description = info.getDescription();
                    // A null or blank description falls back to a generic update message, so the
                    // dialog never opens empty.
                    if (description == null || description.trim().equals("")) {
                        description = "示例工具箱有新版本更新！";
                    }
                    panel.updateDialog = new TwoButtonDialog(panel.context, description, "更新",
                            new UpdateChoiceListener(panel, info));
                    panel.updateDialog.setCanceledOnTouchOutside(false);
                    // Blocking keys, together with the outside-touch setting above, leaves the
                    // dialog's buttons, and so UpdateChoiceListener, as the user's way out.
                    panel.updateDialog.setOnKeyListener(new BlockBackKeyListener(panel));
                    panel.updateDialog.show();
                } else {
                    panel.updateTip.setVisibility(View.GONE);
                    Toast.makeText(panel.context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                }

                panel.waitDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
