/*
 * Turns an install result code from RecoveryInstallThread into feedback on the adapter's thread: 1
 * prompts a reboot to recovery, while 2, 3 and 4 show toasts.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

final class UpdateHandler extends Handler
{
  final RecoveryAdapter adapter;

  UpdateHandler(RecoveryAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void handleMessage(Message msg){
	  // The waiting dialog closes first, so it also closes for unknown codes, which show nothing.
	  if(adapter.progressDialog!=null)
		  adapter.progressDialog.dismiss();
        if(msg.what==1){  // success
        	// Replaces confirmDialog; the reboot button leads to RebootChoiceListener.
        	adapter.confirmDialog = new TwoButtonDialog(adapter.context,
        			"操作成功，重启后生效。是否将手机重启到Recovery模式","重启",new RebootChoiceListener(adapter));
        	adapter.confirmDialog.setCanceledOnTouchOutside(false);
        	adapter.confirmDialog.show();
        }
        else if(msg.what==2){
        	Toast.makeText(adapter.context, "操作失败", Toast.LENGTH_SHORT).show();
        }
        else if(msg.what==3){
        	Toast.makeText(adapter.context, "Recovery不合法", Toast.LENGTH_SHORT).show();
        }
        else if(msg.what==4){
        	Toast.makeText(adapter.context, "不支持此机型", Toast.LENGTH_SHORT).show();
        }
  }
}
