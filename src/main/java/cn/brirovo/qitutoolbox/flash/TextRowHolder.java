/*
 * View holder for a text row's title, status, size and subtitle views and its two relative
 * layouts.
 */
package cn.brirovo.qitutoolbox.flash;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TextRowHolder {
	
	public TextView title;
	
	public TextView status;
	
	public TextView size;
	
	public TextView subtitle;
	
	public RelativeLayout titleLayout;
	
	public RelativeLayout statusLayout;
	
}
