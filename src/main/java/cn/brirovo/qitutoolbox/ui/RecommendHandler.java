/*
 * Main-thread handler for the recommendation screen. what 0 shows the loaded app list, or the
 * no-connection layout when the list is empty. what 1 only redraws. Every message then dismisses
 * the loading dialog.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RecommendHandler extends Handler
{
  final RecommendActivity activity;

  RecommendHandler(RecommendActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      if ((RecommendActivity.adapter != null) && (RecommendActivity.appList.size() != 0))
      {
        this.activity.noConnectLayout.setVisibility(View.GONE);
        RecommendActivity.adapter.setData(RecommendActivity.appList, true);
        RecommendActivity.adapter.notifyDataSetChanged();
        break;
      }
      // Also reached when the adapter is null; the layout is shown only when there is no data.
      if (RecommendActivity.appList.size() == 0)
        this.activity.noConnectLayout.setVisibility(View.VISIBLE);
      break;
    case 1:
      if (RecommendActivity.adapter != null)
        RecommendActivity.adapter.notifyDataSetChanged();
      break;
    default:
      break;
    }
    RecommendActivity.dismissLoadingDialog(this.activity);
  }
}
