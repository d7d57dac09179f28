/*
 * Acts on the reboot confirmation: choice 0 reboots normally for type 1 or into recovery for type
 * 2, and only when root is available.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;
import cn.brirovo.qitutoolbox.view.ChoiceListener;

final class RebootConfirmListener implements ChoiceListener {
    private final int dialogType;
    final PhoneToolsPanel panel;

    RebootConfirmListener(PhoneToolsPanel p, int type) {
        this.panel = p;
        this.dialogType = type;
    }

    @Override
    public void onChoice(int which) {
        // Any other choice, an unknown type or missing root leaves the phone running with no
        // message.
        if (which == 0) {
            if (dialogType == 1) {
                // 重启
                if (RootShell.isRootAvailable()) {
                    RootShell.execute("reboot", true, true);
                }
            } else if (dialogType == 2) {
                if (RootShell.isRootAvailable()) {
                    RomUtils.rebootToRecovery();
                }
            }
        }
    }
}
