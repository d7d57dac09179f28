/*
 * Click listener that finishes the given RecommendActivity whenever its view is clicked, whatever
 * the view.
 */
package cn.brirovo.qitutoolbox.ui;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final RecommendActivity activity;

  CloseClickListener(RecommendActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    this.activity.finish();
  }
}
