/*
 * Dispatches clicks from PhoneToolsPanel's tool rows and buttons by view id. Most entries start an
 * activity through the panel's context and then record a StatService event. The two reboot entries
 * instead open a confirmation dialog whose RebootConfirmListener does the work, and engineering
 * mode starts RootCheckThread. Ids not listed here are ignored.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.ui.AutoRushActivity;
import cn.brirovo.qitutoolbox.ui.BUAndRecvActivity;
import cn.brirovo.qitutoolbox.ui.BUAndRecvIMEIActivity;
import cn.brirovo.qitutoolbox.ui.BackupPhoneDataActivity;
import cn.brirovo.qitutoolbox.ui.DiscriminatePhoneActivity;
import cn.brirovo.qitutoolbox.ui.JustResetModelActivity;
import cn.brirovo.qitutoolbox.ui.LocalRecoveryActivity;
import cn.brirovo.qitutoolbox.ui.OnlineRecoveryActivity;
import cn.brirovo.qitutoolbox.ui.PhoneInfomationActivity;
import cn.brirovo.qitutoolbox.ui.RecommendActivity;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

import com.baidu.mobstat.StatService;

final class ToolClickListener implements View.OnClickListener {
    final PhoneToolsPanel panel;

    ToolClickListener(PhoneToolsPanel p) {
        this.panel = p;
    }

    @Override
    public void onClick(View v) {
        // Every case reads panel.context, and the ids match the views that initViews wired.
        switch (v.getId()) {
            case R.id.tool_ph:
                Intent intent = new Intent(panel.context,
                        PhoneInfomationActivity.class);
                panel.context.startActivity(intent);
                // The event is logged after the launch, so a launch that throws records nothing.
                StatService.onEvent(panel.context, "event_info", "手机信息");
                break;
            case R.id.tool_sh:
                Intent onlineRecoveryIntent = new Intent(panel.context,
                        OnlineRecoveryActivity.class);
                panel.context.startActivity(onlineRecoveryIntent);
                StatService.onEvent(panel.context, "event_pp", "匹配机型Recovery刷入");
                break;
            case R.id.tool_sel:
                Intent localRecoveryIntent = new Intent(panel.context,
                        LocalRecoveryActivity.class);
                panel.context.startActivity(localRecoveryIntent);
                StatService.onEvent(panel.context, "event_sdxz", "手动选择Recovery");
                break;
            case R.id.tool_cpy:
                Intent recoveryBackupIntent = new Intent(panel.context,
                        BUAndRecvActivity.class);
                panel.context.startActivity(recoveryBackupIntent);
                StatService.onEvent(panel.context, "event_bfhf", "备份恢复Recovery");
                break;
            case R.id.tool_reset:
                // Type 2 makes the confirmation reboot into recovery; the new dialog replaces any
                // earlier confirmDialog on the panel.
                panel.confirmDialog = new TwoButtonDialog(panel.context, "此操作将重启手机到Recovery模式", "确定",
                        new RebootConfirmListener(panel, 2));
                // Outside touches must not cancel, so the user answers through the dialog's
                // buttons.
                panel.confirmDialog.setCanceledOnTouchOutside(false);
                panel.confirmDialog.show();
                // Logged when the dialog opens, not when the reboot is confirmed, so the count
                // includes declined requests.
                StatService.onEvent(panel.context, "event_reboot_recovery",
                        "重启到Recovery");
                break;
            case R.id.tool_imei:
                Intent imeiBackupIntent = new Intent(panel.context,
                        BUAndRecvIMEIActivity.class);
                panel.context.startActivity(imeiBackupIntent);
                StatService.onEvent(panel.context, "event_imei", "备份IMEI");
                break;
            case R.id.tool_restart:
                // Type 1 makes the confirmation issue a plain reboot; as with recovery, the event
                // below counts the request, not the reboot.
                panel.confirmDialog = new TwoButtonDialog(panel.context, "此操作将重启手机", "确定",
                        new RebootConfirmListener(panel, 1));
                panel.confirmDialog.setCanceledOnTouchOutside(false);
                panel.confirmDialog.show();
                StatService.onEvent(panel.context, "event_reboot", "重启");
                break;
            case R.id.tool_backup_ph:
                Intent dataBackupIntent = new Intent(panel.context,
                        BackupPhoneDataActivity.class);
                panel.context.startActivity(dataBackupIntent);
                StatService.onEvent(panel.context, "event_backupdata",
                        "备份手机data");
                break;
            case R.id.tool_discriminate:
                Intent discriminateIntent = new Intent(panel.context,
                        DiscriminatePhoneActivity.class);
                panel.context.startActivity(discriminateIntent);
                StatService.onEvent(panel.context, "event_discriminate",
                        "辨别真假机");
                break;
            case R.id.tool_autorush:
                Intent autoRushIntent = new Intent(panel.context,
                        AutoRushActivity.class);
                panel.context.startActivity(autoRushIntent);
                StatService.onEvent(panel.context, "event_auto", "一键自动刷机");
                break;
            case R.id.tool_Recommend:
                Intent recommendIntent = new Intent(panel.context,
                        RecommendActivity.class);
                panel.context.startActivity(recommendIntent);
                StatService
                        .onEvent(panel.context, "event_recomment", "推荐应用");
                break;
            case R.id.btn_change_md:
                // Opens model correction; nothing here refreshes the label that initViews built
                // from savemodel.
                Intent resetModelIntent = new Intent(panel.context,
                        JustResetModelActivity.class);
                panel.context.startActivity(resetModelIntent);
                StatService.onEvent(panel.context, "event_jc", "机型纠错");
                break;
            // showRootedState makes this button unclickable, so this path serves the unrooted
            // state. It opens a help thread in a browser and logs no event.
            case R.id.root_btn:
                Intent browserIntent = new Intent();
                // A VIEW intent with an http URI lets the system pick a browser.
                browserIntent.setAction("android.intent.action.VIEW");
                Uri forumUri = Uri
                        .parse("http://forum.toolbox.example/thread-8829-1-1.html");
                browserIntent.setData(forumUri);
                panel.context.startActivity(browserIntent);
                break;
            case R.id.tool_eng_md:
                StatService.onEvent(panel.context, "event_eng", "进入工程模式");
                // The dialog covers the background check; EngineerModeHandler dismisses it when
                // RootCheckThread's result arrives.
                if (panel.waitDialog != null) {
                    panel.waitDialog.show();
                }
                // The extraction and check run off the UI thread, and each click starts a new
                // thread.
                new RootCheckThread(panel).start();
                break;
            default:
                break;
        }
    }
}
