/*
 * Click listener that finishes the given PhoneInfomationActivity on any click, whatever view was
 * clicked.
 */
package cn.brirovo.qitutoolbox.ui;

import android.view.View;

final class FinishClickListener
  implements View.OnClickListener
{
  final PhoneInfomationActivity activity;

  FinishClickListener(PhoneInfomationActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    this.activity.finish();
  }
}
