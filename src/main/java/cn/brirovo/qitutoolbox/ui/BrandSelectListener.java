/*
 * Refills the model spinner each time a brand is picked. It clears the shared model adapter and
 * takes the ModelInfo at the selected position in the activity's modelInfos list. It then adds one
 * label per model entry and reselects the model saved under the "model" preference when a label
 * matches it.
 */
package cn.brirovo.qitutoolbox.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.brirovo.qitutoolbox.data.ModelInfo;
import cn.brirovo.qitutoolbox.data.ModelInfo.ModelListItem;

import java.util.List;

final class BrandSelectListener implements AdapterView.OnItemSelectedListener {
	final JustResetModelActivity activity;

	BrandSelectListener(JustResetModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Clearing first keeps models of the previously chosen brand from piling up, because every
		// brand selection rebuilds the whole list.
		activity.modelAdapter.clear();
		ModelInfo modelInfo = activity.modelInfos.get(position);
		// 读取上一次保存的信息
		String prevModel = activity.prefs.getString("model", "");
		
		if (activity.modelInfos != null && modelInfo != null) {
			List<ModelListItem> modelInfoList = modelInfo.getModelList();
			
			for (int i = 0; i < modelInfoList.size(); ++i) {
				// Entries with an empty model string are skipped. Otherwise the alias is shown
				// when it is non-empty, else the raw model name, e.g. alias "" with model "X1"
				// shows "X1".
				if (!"".equals(modelInfoList.get(i).model)) {
					
					if (!"".equals(modelInfoList.get(i).alias)) {
						activity.modelAdapter.add(modelInfoList.get(i).alias);
						
						if (modelInfoList.get(i).alias.equals(prevModel)) {
							// The item just added sits at getCount() - 1, so this selects it; if
							// several labels match the saved value, the last one wins.
							activity.modelSpinner.setSelection(activity.modelAdapter.getCount() - 1);
						}
						
					} else {
						activity.modelAdapter.add(modelInfoList.get(i).model);
						
						if (modelInfoList.get(i).model.equals(prevModel)) {
							activity.modelSpinner.setSelection(activity.modelAdapter.getCount() - 1);
						}
						
					}
					
				}
			}
			
		}
		
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

}
