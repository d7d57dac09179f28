package cn.brirovo.qitutoolbox.ui;

import android.view.View;

/**
 * Closes the update log screen on click.
 */
final class CloseClickListener2 implements View.OnClickListener {
    final UpdateLogActivity activity;
    CloseClickListener2(UpdateLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
