/*
 * Ends a restore on the adapter's thread: any message dismisses the adapter's loading dialog and
 * shows a toast, and message.what is not examined.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class RestoreHandler extends Handler {
    RestoreHandler(BackupAdapter backupAdapter) {
        adapter = backupAdapter;
    }

    @Override
    public final void handleMessage(Message message) {
        if (adapter.loadingDialog != null) {
            adapter.loadingDialog.dismiss();
        }
        Toast.makeText(adapter.context, "\u6062\u590d\u5b8c\u6210", Toast.LENGTH_SHORT).show();
    }

    private final BackupAdapter adapter;
}
