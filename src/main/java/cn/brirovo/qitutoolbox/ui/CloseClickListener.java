package cn.brirovo.qitutoolbox.ui;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final RecommendActivity activity;

  CloseClickListener(RecommendActivity paramRecommendActivity)
  {
    this.activity = paramRecommendActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
