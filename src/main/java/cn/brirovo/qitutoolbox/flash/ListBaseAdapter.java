package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of list adapters that keep their own copy of the rows, filled by setData.
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	Context context;
	ArrayList items = new ArrayList();

	/** Adds the rows to the list; with clear the old rows go first. */
	public void setData(List data, boolean clear) {
		if (clear) {
			items.clear();
		}
		if (data != null) {
			items.addAll(data);
		}
	}

	public ArrayList getData() {
		return items;
	}
}
