package cn.brirovo.qitutoolbox.update;

import android.content.Context;
import android.os.Handler;

import cn.brirovo.qitutoolbox.update.base.ContextHolder;

/**
 * Starts a version check on a background thread.
 */
public final class UpdateChecker extends ContextHolder {
    public UpdateChecker(Context context) {
        super(context);
    }

    /**
     * Returns at once. The result arrives later as a message on the given handler.
     */
    public final void checkVersion(Handler handler) {
        new Thread(new VersionCheckTask(this, handler)).start();
    }
}
