/*
 * Adapter for the phone information list. Each row shows an ItemEntry's icon, taken from its code,
 * and its label rendered as HTML. Only position 1 shows the extra container. Rows are read from
 * the static infoItems list, which is replaced each time an adapter is constructed.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;
import cn.brirovo.qitutoolbox.entity.ItemEntry;

import java.util.List;

public final class PhoneInfoAdapter extends ItemAdapter {

	/**
	 * The list is shared across every instance, so getView reads the list of the most recently
	 * constructed adapter.
	 */
	public static List infoItems = null;
	
	public PhoneInfoAdapter(Context context, List objects) {
		super(context, objects);
		infoItems = objects;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SysSpecHolder specholder;
		if (convertView == null) {
			// getInflater comes from ItemAdapter. A null parent drops the root's layout_
			// attributes from the XML.
			convertView = getInflater().inflate(R.layout.phone_info_item,null);
			specholder = new SysSpecHolder();
			specholder.icon =((ImageView)convertView.findViewById(R.id.sysspecIcon));
			specholder.text =((TextView)convertView.findViewById(R.id.sysspecText));
			specholder.container =((LinearLayout)convertView.findViewById(R.id.sysspec_linear));
			convertView.setTag(specholder);
		} else {
			specholder = (SysSpecHolder) convertView.getTag();
		}
		// The container must be set on every bind, because a recycled row may have shown it at
		// position 1.
		switch(position){
		case 1:
			specholder.container.setVisibility(View.VISIBLE);
			break;
		default:
			specholder.container.setVisibility(View.GONE);
			break;
		}
		ItemEntry item = (ItemEntry)infoItems.get(position);
		// The value from getCode is passed as a drawable resource id.
		specholder.icon.setImageResource(item.getCode());
		specholder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		String text = item.getLabel();
		// The label may contain HTML markup, which is rendered as styled text.
		specholder.text.setText(Html.fromHtml(text));
		return convertView;
	}

}
