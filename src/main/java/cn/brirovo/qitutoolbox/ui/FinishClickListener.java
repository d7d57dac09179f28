package cn.brirovo.qitutoolbox.ui;

import android.view.View;

final class FinishClickListener
  implements View.OnClickListener
{
  final PhoneInfomationActivity activity;

  FinishClickListener(PhoneInfomationActivity paramPhoneInfomationActivity)
  {
    this.activity = paramPhoneInfomationActivity;
  }

  /**
   * Closes the activity on any click, whatever the view.
   */
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
