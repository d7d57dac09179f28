/*
 * Adapter for phone check results. Each row shows a CheckData item's description and an icon that
 * reflects getOriginal: check_true when true, check_false otherwise.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;
import cn.brirovo.qitutoolbox.data.CheckData;

import java.util.List;

public final class CheckPhoneAdapter extends ItemAdapter {

	public CheckPhoneAdapter(Context context, List objects) {
		super(context, objects);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextIconHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the root's layout_ attributes from the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.check_phone_item, null);
			holder = new TextIconHolder();
			holder.text = ((TextView)convertView.findViewById(R.id.check_phone_info));
			holder.icon = ((ImageView)convertView.findViewById(R.id.check_img));
			convertView.setTag(holder);
		} else {
			holder = (TextIconHolder) convertView.getTag();
		}
		CheckData data = (CheckData) getItem(position);
		// A null item leaves the recycled row showing whatever it displayed before.
		if (data != null) {
			holder.text.setText(data.getCheckItemInfo());
			if (data.getOriginal()){
				holder.icon.setBackgroundResource(R.drawable.check_true);
			}else{
				holder.icon.setBackgroundResource(R.drawable.check_false);
			}
		}
		return convertView;
	}
}
