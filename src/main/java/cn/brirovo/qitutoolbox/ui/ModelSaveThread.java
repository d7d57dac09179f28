/*
 * Background thread that fetches the model list from the network and stores it in ModelDB when it
 * is non-empty. It then records the current time under "lasttime" in the "checkmodel" preferences.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.ModelDB;

import java.util.List;

final class ModelSaveThread extends Thread {

	ModelSaveThread(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;
	
	public final void run() {
		Log.i("hahahahahhahahahah", "---------哈哈哈开始时间");
		List modelInfos = ToolboxApi.getModelList();
		Log.i("hahahahahhahahahah", "---------哈哈哈网络完成");
		// A null or empty result skips both the save and the timestamp, so the previous check time
		// stays.
		if ((modelInfos != null) && (modelInfos.size() > 0)) {
			ModelDB.getInstance(this.activity).saveDB(modelInfos);
			Log.i("hahahahahhahahahah", "---------哈哈哈数据库保存完成");
			SharedPreferences prefs = this.activity
					.getSharedPreferences("checkmodel", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs
					.edit();
			editor
					.putLong("lasttime", System.currentTimeMillis());
			editor.commit();
		}
	}
}
