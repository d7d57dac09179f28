package cn.brirovo.qitutoolbox.flash;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ROM市场列表项持有对象: the views of one marketrom_item row, looked up by MarketRomAdapter and
 * kept as the row's tag.
 */
public final class MarketViewHolder {
	public ImageView icon;
	public ProgressBar progress;
	public TextView romInfo;
	public TextView releaseDate;
	public TextView speed;
	public TextView percent;
	public TextView androidVersion;
	public TextView downCount;
	public TextView size;
	public LinearLayout downButton;
	public TextView status;
}
