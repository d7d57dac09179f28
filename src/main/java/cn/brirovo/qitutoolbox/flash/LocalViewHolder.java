package cn.brirovo.qitutoolbox.flash;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 本地ROM列表项持有对象: the views of one localrom_item row, looked up by RomListAdapter and kept
 * as the row's tag.
 */
public final class LocalViewHolder {
	public ProgressBar progressBar;
	public TextView speed;
	public TextView percent;
	public TextView fileName;
	public TextView size;
	public TextView time;
	public LinearLayout rushButton;
	public TextView status;
	public Button deleteButton;
}
