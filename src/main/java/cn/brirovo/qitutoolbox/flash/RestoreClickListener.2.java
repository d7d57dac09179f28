package cn.brirovo.qitutoolbox.flash;

import android.view.View;

import cn.brirovo.qitutoolbox.data.PhoneDataInfo;

final class RestoreClickListener
    implements View.OnClickListener
{

    RestoreClickListener(BackupAdapter backupadapter, PhoneDataInfo phonedatainfo)
    {
        adapter = backupadapter;
        info = phonedatainfo;
    }

    /**
     * The waiting dialog stays open until RestoreHandler dismisses it. The restore runs on a new
     * thread so that system inserts stay off the UI thread.
     */
    @Override
    public final void onClick(View view)
    {
        if (adapter.loadingDialog != null)
        {
            adapter.loadingDialog.show();
        }
        (new Thread(new RestoreRunnable(adapter, info.getFileName()))).start();
    }

    private final BackupAdapter adapter;
    private final PhoneDataInfo info;
}
