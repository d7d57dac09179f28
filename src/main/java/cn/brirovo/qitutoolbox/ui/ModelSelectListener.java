package cn.brirovo.qitutoolbox.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.brirovo.qitutoolbox.data.ModelInfo;

import java.util.List;

/**
 * Fills the model spinner with the entries of the item picked at position i. The entry saved under
 * the "model" preference is preselected.
 */
final class ModelSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    final ResetAndCheckModelActivity activity;

    ModelSelectListener(ResetAndCheckModelActivity resetandcheckmodelactivity) {
        activity = resetandcheckmodelactivity;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        // Cleared first so that entries from the previously picked item never remain.
        activity.modelAdapter.clear();
        ModelInfo modelinfo = (ModelInfo)activity.modelInfos.get(i);
        String s = activity.prefs.getString("model", "");
        if(activity.modelInfos != null && modelinfo != null) {
            List list = modelinfo.getModelList();
            for(int j = 0; j < list.size(); j++) {
                // Entries with an empty model are skipped. The alias is shown when it is present,
                // otherwise the model.
                if(!"".equals(((ModelInfo.ModelListItem)list.get(j)).model)) {
                    if(!"".equals(((ModelInfo.ModelListItem)list.get(j)).alias)) {
                        activity.modelAdapter.add(((ModelInfo.ModelListItem)list.get(j)).alias);
                        if(((ModelInfo.ModelListItem)list.get(j)).alias.equals(s))
                            activity.modelSpinner.setSelection(activity.modelAdapter.getCount() - 1);
                    } else {
                        activity.modelAdapter.add(((ModelInfo.ModelListItem)list.get(j)).model);
                        if(((ModelInfo.ModelListItem)list.get(j)).model.equals(s))
                            activity.modelSpinner.setSelection(activity.modelAdapter.getCount() - 1);
                    }
                }
            }

        }
    }

    public void onNothingSelected(AdapterView adapterview) {
    }
}
