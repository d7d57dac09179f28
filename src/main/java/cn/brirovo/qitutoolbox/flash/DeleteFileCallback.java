/*
 * Choice callback for a backup entry. On choice 0, it deletes the data file and its "-journal"
 * companion, removes the entry from the adapter's items and sends what = 1 to the adapter's
 * handler.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.PhoneDataInfo;
import cn.brirovo.qitutoolbox.view.ChoiceListener;

import java.io.File;

final class DeleteFileCallback implements ChoiceListener  {

	final BackupAdapter adapter;
	
	private final PhoneDataInfo info;
	
	DeleteFileCallback(BackupAdapter adapter,PhoneDataInfo info) {
		 this.adapter = adapter;
		 this.info = info;
	}

	@Override
	public final void onChoice(int which) {
		if (which == 0){ 
			String pf = null;
			if (info != null){		
				// An empty file path falls back to Constants.DATA_DIR plus the file name. A null
				// path fails this test and is used as is.
				if("".equals(info.getFilePath())) {
					pf = Constants.DATA_DIR + info.getFileName();
				}else{
					pf = info.getFilePath();
				}
			}
			if (pf != null) {
				String jf = pf + "-journal";
				File jfile = new File(jf);
				if (jfile.exists()){
					jfile.delete();
				}
				File pfile = new File(pf);
				// Removal and the refresh message depend only on the file existing beforehand; the
				// result of delete is not checked.
				if (pfile.exists()) {
					pfile.delete();
					adapter.items.remove(info);
					Message msg = new Message();
					msg.what = 1;
					adapter.handler.sendMessage(msg);
				}
			}
		}
	}
}
