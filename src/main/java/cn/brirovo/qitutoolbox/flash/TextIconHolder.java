/*
 * Pairs a text view with an image view for reuse as a view holder.
 */
package cn.brirovo.qitutoolbox.flash;

import android.widget.ImageView;
import android.widget.TextView;

public final class TextIconHolder {
    	public TextView text;
		public ImageView icon;
    }
