/*
 * Receives outcomes from the recovery list and backup threads. Both dialogs are dismissed for any
 * message. Then what 0 carries a new list for the backup view, 1 means the backup succeeded, 2
 * that it failed, and 3 that the model is not supported.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

final class BUAndRecvResultHandler extends Handler {
    final BUAndRecvActivity activity;
    BUAndRecvResultHandler(BUAndRecvActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if (this.activity.loadingDialog != null)
            this.activity.loadingDialog.dismiss();
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        if (msg != null) {
            // Unknown codes return right away, once the dialogs are closed.
            switch (msg.what) {
                default:
                    return;
                case 0:
                    List list = (List) msg.obj;
                    // A null list keeps the current items, but the adapter is still notified and
                    // the count is rewritten from its current size.
                    if (null != list) {
                        this.activity.backupItems.clear();
                        this.activity.backupItems.addAll(list);
                    }
                    this.activity.backupAdapter.notifyDataSetChanged();
                    this.activity.countText.setText("[SD卡根目录找到" + this.activity.backupAdapter.getCount() + "个Recovery]");
                    break;
                case 1:
                    // On success, startLoading is called before the toast is shown.
                    this.activity.startLoading();
                    Toast.makeText(this.activity, "Recovery备份成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(this.activity, "Recovery备份失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(this.activity, "不支持此机型", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
