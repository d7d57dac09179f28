/*
 * Receives the result that RootCheckThread posts, on the thread that created the handler. It first
 * closes the panel's wait dialog, then either opens the engineering-mode activity or shows a
 * not-supported toast.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class EngineerModeHandler extends Handler {
    final PhoneToolsPanel panel;

    EngineerModeHandler(PhoneToolsPanel p) {
        this.panel = p;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (panel.waitDialog != null) {
            panel.waitDialog.dismiss();
        }

        // RootCheckThread sends 1 when the recovery check passed and 2 otherwise, so 2 falls to
        // the toast.
        if (msg.what == 1) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.mediatek.engineermode",
                    "com.mediatek.engineermode.EngineerMode"));
            intent.setAction("android.intent.action.MAIN");
            // NO_HISTORY keeps the launched activity off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            panel.context.startActivity(intent);
        } else {
            Toast.makeText(
                    panel.context,
                    "暂不支持该机型",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
