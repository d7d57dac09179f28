package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;

final class RecommendHandler extends Handler
{
  final RecommendActivity activity;

  RecommendHandler(RecommendActivity paramRecommendActivity)
  {
    this.activity = paramRecommendActivity;
  }

  /**
   * Message 0 means the recommendation load finished, and 1 means a package was installed. The
   * loading view is hidden in every case.
   */
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0:
      // If the list is empty, only the no-connection layout is shown. If the adapter is still null
      // but the list has items, nothing changes.
      if ((RecommendActivity.adapter != null) && (RecommendActivity.appList.size() != 0))
      {
        this.activity.noConnectLayout.setVisibility(8);
        RecommendActivity.adapter.setData(RecommendActivity.appList, true);
        RecommendActivity.adapter.notifyDataSetChanged();
        break;
      }
      if (RecommendActivity.appList.size() == 0)
        this.activity.noConnectLayout.setVisibility(0);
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
