/*
 * Handles the reply to the automatic version check that UpdatePanel starts at construction.
 * Message 10 with a VersionLogInfo shows the update badge, records the check time and the forced
 * flag, and opens an update dialog that keys and outside touches cannot dismiss. A null payload
 * only hides the badge, with no toast, unlike UpdateHandler.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.brirovo.qitutoolbox.data.VersionLogInfo;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

final class SilentUpdateHandler extends Handler {
    final UpdatePanel panel;

    SilentUpdateHandler(UpdatePanel p) {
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
                    // Recording the time restarts UpdatePanel's 12-hour wait; storing the forced
                    // flag as comple makes the next construction check again when it is 1.
                    editor.putLong("update_time", System.currentTimeMillis());
                    editor.putInt("comple", info.getCompleUpdate());
                    editor.commit();

                    String description = info.getDescription();
                    if (description == null || description.trim().equals("")) {
                        description = "示例工具箱有新版本更新！";
                    }
                    panel.updateDialog = new TwoButtonDialog(panel.context, description, "更新",
                            new UpdateChoiceListener(panel, info));
                    panel.updateDialog.setCanceledOnTouchOutside(false);
                    panel.updateDialog.setOnKeyListener(new BlockBackKeyListener(panel));
                    panel.updateDialog.show();
                } else {
                    panel.updateTip.setVisibility(View.GONE);
                }

                // Runs in both branches and needs initViews to have created waitDialog.
                panel.waitDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
