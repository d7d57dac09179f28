/*
 * Flashes a recovery image off the UI thread and reports one result code to the adapter's
 * uiHandler, where UpdateHandler shows it: 1 written, 2 write failed, 3 file missing or wrong
 * size, 4 recovery type neither 1 nor 2.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.File;

final class RecoveryInstallThread extends Thread{

	final RecoveryItemClickListener clickListener;
	private final RecoveryInfo info;

	RecoveryInstallThread(final RecoveryItemClickListener clickListener, RecoveryInfo info){
		this.clickListener=clickListener;
		this.info = info;
	}

	public final void run() {
		Message msg = new Message();
		// Without a stored file path the image is looked for under its file name in external
		// storage.
		String downloadDir = RomUtils.getExternalStoragePath() + "/" + this.info.getFileName();
		if(!"".equals(this.info.getFilePath())){
			downloadDir = this.info.getFilePath();
		}
		File tmpFile = new File(downloadDir);
		int type = RomUtils.getRecoveryType(this.clickListener.adapter.context,this.clickListener.adapter.context.getFilesDir().getAbsolutePath());
		if(type == 2){
			// The file must be over 5 MiB and under 17 MiB, both bounds exclusive; a file of
			// exactly 5242880 bytes gives code 3.
			if((tmpFile.exists())
	        		&& (tmpFile.length() > 5242880L)
	        		&& (tmpFile.length() < 17825792L)){
				if(RomUtils.writeToDataPartition(this.clickListener.adapter.context.getFilesDir().getAbsolutePath(), downloadDir))
					msg.what = 1;
				else
					msg.what = 2;
			}
			else
				msg.what = 3;
		}
		else if(type == 1){
			if((tmpFile.exists())
	        		&& (tmpFile.length() > 5242880L)
	        		&& (tmpFile.length() < 17825792L)){
				SharedPreferences sp = this.clickListener.adapter.context.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
				// infokey is fetched once through ToolboxApi from the saved model and brand,
				// falling back to Build values, then cached in savemodel.
				String infoKey = sp.getString("infokey", "");
				if("".equals(infoKey)){
					infoKey = ToolboxApi.getInfoKey(sp.getString("model", Build.MODEL), sp.getString("brand", Build.BRAND));
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("infokey",infoKey);
					editor.commit();
				}
				if(RomUtils.writeRecoveryImage(this.clickListener.adapter.context.getFilesDir().getAbsolutePath(), downloadDir,infoKey))
					msg.what = 1;
				else
					msg.what = 2;
			}
			else
				msg.what = 3;
		}
		else{
			msg.what = 4;
		}
		clickListener.adapter.uiHandler.sendMessage(msg);

	}
}
