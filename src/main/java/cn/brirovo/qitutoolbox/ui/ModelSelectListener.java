/*
 * When an item is selected, this empties modelAdapter and refills it with the entries of the
 * chosen ModelInfo. It then selects the entry whose label equals the value saved under the "model"
 * preference; an empty string is used when none is saved.
 */
package cn.brirovo.qitutoolbox.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.brirovo.qitutoolbox.data.ModelInfo;

import java.util.List;

final class ModelSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    final ResetAndCheckModelActivity activity;

    ModelSelectListener(ResetAndCheckModelActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        activity.modelAdapter.clear();
        ModelInfo modelInfo = (ModelInfo)activity.modelInfos.get(position);
        String savedModel = activity.prefs.getString("model", "");
        if(activity.modelInfos != null && modelInfo != null) {
            List list = modelInfo.getModelList();
            for(int j = 0; j < list.size(); j++) {
                // Entries with an empty model are skipped. The rest are shown by alias when the
                // alias is non-empty, otherwise by model. The saved value is compared against that
                // same label.
                if(!"".equals(((ModelInfo.ModelListItem)list.get(j)).model)) {
                    if(!"".equals(((ModelInfo.ModelListItem)list.get(j)).alias)) {
                        activity.modelAdapter.add(((ModelInfo.ModelListItem)list.get(j)).alias);
                        // A match selects the index just added, which is count minus 1; for
                        // example, the third label added gives index 2. With no match the
                        // selection is left as it was.
                        if(((ModelInfo.ModelListItem)list.get(j)).alias.equals(savedModel))
                            activity.modelSpinner.setSelection(activity.modelAdapter.getCount() - 1);
                    } else {
                        activity.modelAdapter.add(((ModelInfo.ModelListItem)list.get(j)).model);
                        if(((ModelInfo.ModelListItem)list.get(j)).model.equals(savedModel))
                            activity.modelSpinner.setSelection(activity.modelAdapter.getCount() - 1);
                    }
                }
            }

        }
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
