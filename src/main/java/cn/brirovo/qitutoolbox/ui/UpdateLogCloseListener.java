/*
 * Finishes the activity it was built with on every click, keeping no other state.
 */
package cn.brirovo.qitutoolbox.ui;

import android.view.View;

/**
 * Closes the update log screen on click.
 */
final class UpdateLogCloseListener implements View.OnClickListener {
    final UpdateLogActivity activity;
    UpdateLogCloseListener(UpdateLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
