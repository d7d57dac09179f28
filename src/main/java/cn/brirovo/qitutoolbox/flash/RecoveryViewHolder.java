/*
 * Caches the views of one recovery_item row so RecoveryAdapter.getView can reuse a recycled row
 * without looking them up again.
 */
package cn.brirovo.qitutoolbox.flash;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RecoveryViewHolder
{
  public RelativeLayout deleteButton;
  public RelativeLayout downButton;
  public TextView fileName;
  public View icon;
  public TextView name;
  public ProgressBar progress;
  public TextView sizeTime;
  public TextView status;
}
