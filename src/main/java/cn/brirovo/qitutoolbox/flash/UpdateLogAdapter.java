/*
 * Shows version log entries as update_log_item rows, with version and update time as the title and
 * the description rendered from HTML.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;
import cn.brirovo.qitutoolbox.data.VersionLogInfo;

import java.util.List;

public final class UpdateLogAdapter extends ItemAdapter
{
  /**
   * The same list passed to the superclass; getView reads from this reference by position.
   */
  private List logItems;

  public UpdateLogAdapter(Context ctx, List items)
  {
    super(ctx, items);
    this.logItems=items;
  }

  public final View getView(int position, View convertView, ViewGroup parent){
    UpdateLogViewHolder holder =null;
    // A new row gets a holder stored as its tag; a recycled row reuses it, skipping the view
    // lookups.
    if(convertView==null){
      convertView=this.getInflater().inflate(R.layout.update_log_item, null);
      holder = new UpdateLogViewHolder();
      holder.title =(TextView) convertView.findViewById(R.id.update_title);
      holder.description =(TextView) convertView.findViewById(R.id.update_dec);
      convertView.setTag(holder);

    }
    else
      holder = (UpdateLogViewHolder) convertView.getTag();

    VersionLogInfo entity =(VersionLogInfo) this.logItems.get(position);
    holder.title.setText(entity.getVersion() + "  " + entity.getUpdateTime());
    // Html.fromHtml turns markup in the description into styled text instead of showing the tags.
    holder.description.setText(Html.fromHtml(entity.getDescription()));

    return convertView;
  }
}
