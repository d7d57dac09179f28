/*
 * View holder that caches a phone info row's container, icon and text so recycled rows skip
 * findViewById.
 */
package cn.brirovo.qitutoolbox.flash;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SysSpecHolder {
	
	public LinearLayout container;
	
	public ImageView icon;
	
	public TextView text;
	
}
