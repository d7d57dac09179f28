/*
 * Deletes a recovery image file after the delete prompt returns choice 0, then removes its row and
 * sends what 1 to the adapter's resultHandler.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.view.ChoiceListener;

import java.io.File;

final class DeleteConfirmListener implements ChoiceListener{

	final RecoveryAdapter adapter;
	private final RecoveryInfo info;

	DeleteConfirmListener(RecoveryAdapter adapter,RecoveryInfo info){
		this.adapter = adapter;
		this.info=info;
	}
	public final void onChoice(int i){
		if(i==0){
			String filePath=null;
			if(this.info!=null){
				// An empty file path means the image is looked for under its file name in
				// Constants.downloadPath.
				if("".equals(info.getFilePath())){
					filePath = Constants.downloadPath+this.info.getFileName();
				}else{
					filePath = info.getFilePath();
				}
			}
			if(filePath!=null)
			{
				new File(filePath).delete();
				adapter.items.remove(info);
				Message msg = new Message();
				msg.what = 1;
				adapter.resultHandler.sendMessage(msg);
			}
		}
	}
}
