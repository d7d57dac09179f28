/*
 * Caches the title and description views of one update_log_item row.
 */
package cn.brirovo.qitutoolbox.flash;

import android.widget.TextView;

public final class UpdateLogViewHolder
{
  public TextView description;
  public TextView title;
}
