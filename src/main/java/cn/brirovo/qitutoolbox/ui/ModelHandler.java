/*
 * Main-thread handler for the model reset screen that reacts to three kinds of message from worker
 * threads and dismisses the loading dialog first. A what of 1 fills the brand spinner from the
 * loaded model list. A what of 2 returns result code 20 and closes. A what of 3 with arg2 equal to
 * 1 marks the upload as submitted and toasts its outcome.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.data.ModelInfo;

final class ModelHandler extends Handler
{
  final ResetAndCheckModelActivity activity;

  ModelHandler(ResetAndCheckModelActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    // Read before branching so the brand loop can preselect the choice stored by an earlier
    // submit.
    String savedBrand = this.activity.prefs.getString("brand", "");
    if (this.activity.loadingDialog != null)
      this.activity.loadingDialog.dismiss();
    if ((msg != null) && (msg.what == 1))
    {
      if ((this.activity.modelInfos != null) && (this.activity.modelInfos.size() > 0))
      {
        for (int i = 0; i < this.activity.modelInfos.size(); i++)
        {
          this.activity.brandAdapter.add(((ModelInfo)this.activity.modelInfos.get(i)).getBrandName());
          // The selection uses list index i, so it matches adapter positions only when the adapter
          // started empty.
          if (((ModelInfo)this.activity.modelInfos.get(i)).getBrandName().equals(savedBrand))
            this.activity.brandSpinner.setSelection(i);
        }
        return;
      }
    }
    else if ((msg != null) && (msg.what == 2))
    {
      this.activity.setResult(20, new Intent());
      this.activity.finish();
    }
    else if ((msg != null) && (msg.arg2 == 1) && (msg.what == 3))
    {
      this.activity.submitted = true;
      // arg1 carries the upload result; values other than 1 or 0 show no toast.
      if (msg.arg1 == 1)
        Toast.makeText(this.activity, "提交成功", Toast.LENGTH_SHORT).show();
      else if (msg.arg1 == 0)
        Toast.makeText(this.activity, "提交失败", Toast.LENGTH_SHORT).show();
    }
  }
}
