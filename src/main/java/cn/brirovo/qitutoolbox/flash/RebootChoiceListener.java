/*
 * Reboots the phone into recovery when choice 0 is picked in UpdateHandler's prompt, and only if
 * RomUtils.checkRootAndPermission passes.
 */
package cn.brirovo.qitutoolbox.flash;

import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.ChoiceListener;

final class RebootChoiceListener implements ChoiceListener{

	final RecoveryAdapter adapter;

	RebootChoiceListener(RecoveryAdapter adapter){
		this.adapter = adapter;
	}
	public final void onChoice(int i){
		if(i==0){
			if(RomUtils.checkRootAndPermission(this.adapter.context)){
				RomUtils.rebootToRecovery();
			}
		}
	}
}
