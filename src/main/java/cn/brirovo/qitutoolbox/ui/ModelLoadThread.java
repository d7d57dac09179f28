/*
 * Loads the brand and model list for JustResetModelActivity from the local ModelDB. Only when that
 * is empty and the network is up does it fetch the list from the server, save it, record the fetch
 * time under "lasttime" and reread the database. It then inserts a placeholder brand at index 0
 * and posts message 2 so the handler fills the brand spinner.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.ModelDB;
import cn.brirovo.qitutoolbox.data.ModelInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;

import java.util.List;

/**
 * Activity 后台工作线程：加载品牌机型列表
 */
final class ModelLoadThread extends Thread {
	final JustResetModelActivity activity;

	ModelLoadThread(JustResetModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.modelInfos = ModelDB.getInstance(activity).getInfos();
		// A non-empty local list is used as is; the server is asked only when nothing is stored,
		// and a null or empty server reply leaves the local result in place.
		if (NetworkUtils.isNetworkAvailable(activity) && activity.modelInfos.size() == 0) {
			List<ModelInfo> modelInfos = ToolboxApi.getModelList();
			if (modelInfos != null && modelInfos.size() > 0) {
				ModelDB.getInstance(activity).saveDB(modelInfos);
				SharedPreferences modelSaver = activity.getSharedPreferences(
						"checkmodel", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = modelSaver.edit();
				editor.putLong("lasttime", System.currentTimeMillis());
				editor.commit();
				activity.modelInfos = ModelDB.getInstance(activity).getInfos();
			}

		}

		// 默认品牌条目首位
		ModelInfo modelInfo = new ModelInfo();
		modelInfo.setBrandName("请选择");
		modelInfo.setEnglishName("请选择");
		// The placeholder shifts every real brand up by one, so spinner position 0 is the prompt
		// and BrandSelectListener's get(position) still matches the adapter.
		activity.modelInfos.add(0, modelInfo);
		Message msg = new Message();
		msg.what = 2;
		activity.resultHandler.sendMessage(msg);
	}
}
