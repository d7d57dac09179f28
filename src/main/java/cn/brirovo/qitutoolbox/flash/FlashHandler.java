/*
 * Drives the one-click flash flow by reacting to numbered messages sent to the adapter's
 * flashHandler. Every message first dismisses the adapter's loading dialog, then message.what
 * selects a step: toasts (1, 2, 6), link dialogs (3, 4), recovery download and install dialogs (7,
 * 9), the confirmation dialog (5) and the flash itself (8). All state lives in MarketRomAdapter
 * fields, so order matters: 8 needs the confirmDialog made by 5 and the filePath set by the item
 * click.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.util.RecoveryFlasher;
import cn.brirovo.qitutoolbox.view.DownloadDialog;
import cn.brirovo.qitutoolbox.view.ExecRomDialog;
import cn.brirovo.qitutoolbox.view.InstallProgressDialog;
import cn.brirovo.qitutoolbox.view.LinkDialog;

final class FlashHandler extends Handler {
    FlashHandler(MarketRomAdapter marketRomAdapter) {
        adapter = marketRomAdapter;
    }

    @Override
    public final void handleMessage(Message message) {
        if (adapter.loadingDialog != null) {
            adapter.loadingDialog.dismiss();
        }
        if (message.what == 1) {
            Toast.makeText(adapter.context, "\u7f51\u7edc\u5f02\u5e38\u8bf7\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
        } else if (message.what == 2) {
            Toast.makeText(adapter.context, "\u5237\u673a\u5931\u8d25", Toast.LENGTH_SHORT).show();
        } else if (message.what == 3) {
            (new LinkDialog(adapter.context, 
                "\u6b64\u529f\u6682\u65f6\u53ea\u652f\u6301MTK CPU\u624b\u673a\uff0c\u5176\u5b83\u7c7bCPU\u53ef\u4e0b\u8f7dpc\u7aef\u4e00\u952e\u5237\u673a\u5de5\u5177\u5237\u5165", 
                "\u786e\u5b9a")).show();
        } else if (message.what == 4) {
            (new LinkDialog(adapter.context, 
                "\u60a8\u7684\u673a\u578b\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684recovery\u4e0d\u80fd\u8fdb\u884c\u4e00\u952e\u5237\u673a", 
                "\u53d6\u6d88")).show();
        } else if (message.what == 5) {
            // arg1 and arg2 are flags: a value of 1 closes the update or install dialog, and the
            // matching field must then be non-null. Message 6 uses the same flags.
            if (message.arg1 == 1) {
                adapter.recoveryUpdateDialog.dismiss();
            }
            if (message.arg2 == 1) {
                adapter.recoveryInstallDialog.dismiss();
            }
            // The new dialog gets the same flashHandler, and its cancel callback keeps this
            // handler to reach the adapter's fields.
            adapter.confirmDialog = new ExecRomDialog(adapter.context, 
                "\u5373\u5c06\u91cd\u542f\u8fdb\u5165\u81ea\u52a8\u5237\u673a\u6a21\u5f0f\uff0c\u5927\u7ea6\u9700\u89813-5\u79d2\u949f\uff0c\u5c06\u8fdb\u5165\u65b0\u7cfb\u7edf", 
                adapter.flashHandler, new FlashDialogCallback(this));
            adapter.confirmDialog.show();
        } else if (message.what == 6) {
            if (message.arg1 == 1) {
                adapter.recoveryUpdateDialog.dismiss();
            }
            if (message.arg2 == 1) {
                adapter.recoveryInstallDialog.dismiss();
            }
            Toast.makeText(adapter.context, "recovery\u5237\u5199\u5931\u8d25", Toast.LENGTH_SHORT).show();
        } else if (message.what == 7) {
            // Messages 7 and 9 expect a RecoveryInfo in message.obj; both dialogs are built on
            // appContext and report back to flashHandler.
            RecoveryInfo recoveryinfo = (RecoveryInfo)message.obj;
            adapter.recoveryUpdateDialog = new DownloadDialog(adapter.appContext, "\u6b63\u5728\u66f4\u65b0recovery\uff0c\u8bf7\u7a0d\u540e", recoveryinfo, 
                adapter.flashHandler);
            adapter.recoveryUpdateDialog.show();
        } else if (message.what == 8) {
            // Flashes the file at adapter.filePath; later results come back to flashHandler as
            // further numbered messages.
            adapter.confirmDialog.dismiss();
            RecoveryFlasher.startFlash(adapter.filePath, adapter.context, 
                adapter.flashHandler);
        } else if (message.what == 9) {
            RecoveryInfo recoveryinfo = (RecoveryInfo)message.obj;
            adapter.recoveryInstallDialog = new InstallProgressDialog(adapter.appContext, "\u6b63\u5728\u5b89\u88c5recovery,\u8bf7\u7a0d\u540e", 
                adapter.flashHandler, recoveryinfo);
            adapter.recoveryInstallDialog.show();
        }
    }

    final MarketRomAdapter adapter;
}
