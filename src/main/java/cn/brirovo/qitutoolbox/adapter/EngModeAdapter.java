/*
 * Turns each entry of a list of codes into a plain TextView cell, reusing the cell the grid passes
 * back.
 */
package cn.brirovo.qitutoolbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;

import java.util.List;

/**
 * Grid of the engineer-mode codes it is given, one code per cell.
 */
public final class EngModeAdapter extends ItemAdapter {

	public EngModeAdapter(Context context, List codes) {
		super(context, codes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse casts the old cell back to TextView, which holds because this method only ever
		// makes TextViews.
		TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
		text.setText((String) getItem(position));
		return text;
	}
}
