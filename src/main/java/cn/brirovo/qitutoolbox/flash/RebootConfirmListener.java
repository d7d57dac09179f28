/*
 * Answers the restart prompt: only choice 0 acts, and it reboots into recovery only when the root
 * check passes.
 */
package cn.brirovo.qitutoolbox.flash;

import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.ChoiceListener;

final class RebootConfirmListener implements ChoiceListener {
	private final ImeiBackupAdapter adapter;

	RebootConfirmListener(final ImeiBackupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChoice(int choice) {
		if (choice == 0) {
			if (RomUtils.checkRootAndPermission(adapter.context)) {
				RomUtils.rebootToRecovery();
			}
		}
	}
}
