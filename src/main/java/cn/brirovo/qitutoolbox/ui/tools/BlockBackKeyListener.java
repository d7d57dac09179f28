/*
 * Attached by both update handlers to their update dialog; because outside touches are also set
 * not to cancel, the dialog's buttons are the user's only way out.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockBackKeyListener implements DialogInterface.OnKeyListener {
    final UpdatePanel panel;

    BlockBackKeyListener(UpdatePanel p) {
        this.panel = p;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 拦截所有按键，使对话框无法被关闭
        return true;
    }
}
