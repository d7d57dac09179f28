/*
 * Handles results for JustResetModelActivity on the handler's thread. Every message first
 * dismisses the loading dialog, then acts on its code. 1 shows a success toast and closes the
 * activity, 2 fills the brand spinner from activity.modelInfos, and any other code shows a failure
 * toast.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * UI处理回调：渲染选项列表与弹出提示
 */
final class ModelListHandler extends Handler {
	final JustResetModelActivity activity;

	ModelListHandler(JustResetModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		// 读取缓存品牌
		String prevBrand = activity.prefs.getString("brand", "");
		// 隐藏等待遮罩
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		
		if (msg != null && msg.what == 1) {
			// 提交成功
			Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (msg != null && msg.what == 2) {
			// 品牌列表渲染
			if (activity.modelInfos != null && activity.modelInfos.size() > 0) {
				
				for (int i = 0; i < activity.modelInfos.size(); ++i) {
					// 绑定品牌于下拉框
					activity.brandAdapter.add(activity.modelInfos.get(i)
							.getBrandName());
					
					if (activity.modelInfos.get(i).getBrandName()
							.equals(prevBrand)) {
						// Selecting index i assumes brandAdapter started empty, so adapter
						// positions line up with modelInfos and with the position
						// BrandSelectListener looks up.
						activity.brandSpinner.setSelection(i);
					}
					
				}
				
			}
			
		} else {
			Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
};
