/*
 * Holds the row views that ImeiBackupAdapter looks up once and keeps as each row's tag.
 */
package cn.brirovo.qitutoolbox.flash;

import android.widget.Button;
import android.widget.TextView;

/**
 * IMEI备份列表项持有对象
 */
public final class ImeiViewHolder {
	public TextView name;
	public TextView fileName;
	public TextView sizeTime;
	public TextView status;
	public Button downButton;
}
