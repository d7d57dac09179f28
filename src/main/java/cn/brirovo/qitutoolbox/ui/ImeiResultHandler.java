/*
 * Applies results sent by the backup and list threads as message codes. Both dialogs are dismissed
 * first. Then what 0 swaps in a new item list and updates the count, 1 calls startLoading and
 * shows a success toast, 2 reports failure, and 3 reports an unsupported model.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

final class ImeiResultHandler extends Handler {
    final BUAndRecvIMEIActivity activity;
    ImeiResultHandler(BUAndRecvIMEIActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        if (msg != null) {
            if (msg.what == 0)
            {
                List list = (List)msg.obj;
                // A null list keeps the old items, yet the adapter is still notified and the count
                // is redrawn from its current size.
                if (null != list) {
                    this.activity.imeiItems.clear();
                    this.activity.imeiItems.addAll(list);
                }
                this.activity.imeiAdapter.notifyDataSetChanged();
                this.activity.countText.setText("[SD卡根目录找到" + this.activity.imeiAdapter.getCount() + "个串号]");
            }
            if (msg.what == 1){
                this.activity.startLoading();
                Toast.makeText(this.activity, "备份成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2){
                Toast.makeText(this.activity, "备份失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3){
                Toast.makeText(this.activity, "不支持此机型", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
