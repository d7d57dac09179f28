/*
 * Backs the settings screen: it shows the app version, wires the update, log, about and connect
 * rows to PanelClickListener, and runs an automatic update check at construction. Automatic checks
 * report to silentUpdateHandler and manual ones to updateHandler. Both reply handlers use
 * updateTip and waitDialog, which initViews assigns, so initViews should follow construction
 * before a reply is handled.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.update.UpdateChecker;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.LoadingDialog;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

public final class UpdatePanel {
	private View rootView;

	private RelativeLayout updateVerLayout;

	public View updateTip;

	private RelativeLayout updateLogLayout;

	private RelativeLayout aboutLayout;

	private TextView versionNumber;

	public ImageButton connectButton;

	/**
	 * Shown by PanelClickListener for a manual check and dismissed by whichever update handler
	 * replies.
	 */
	LoadingDialog waitDialog;

	TwoButtonDialog updateDialog;

	/**
	 * Cached copy of connect_state from 3g_wifi_prefs; PanelClickListener re-reads the preference
	 * before toggling.
	 */
	int connectState = 0;
	Context context;

    UpdateChecker versionChecker = null;

	SharedPreferences toolBoxPrefs;
	SharedPreferences connectPrefs;
    SharedPreferences.Editor prefsEditor;

    public UpdatePanel(View rootView, Context context) {
		this.rootView = rootView;
		this.context = context;

		versionChecker = new UpdateChecker(context);

		toolBoxPrefs = context.getSharedPreferences("tool_box", Context.MODE_PRIVATE);
		connectPrefs = context.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
        // One editor is kept for the panel's lifetime and reused by the connect toggle.
        prefsEditor = connectPrefs.edit();

		// 保证网络可用
		if (NetworkUtils.isNetworkAvailable(context)) {
			long lastTime = toolBoxPrefs.getLong("update_time", 0);
            int completeUpdate = toolBoxPrefs.getInt("comple", 0);
			// Checks when more than 12 hours (43,200,000 ms) have passed since the last recorded
			// check, or when the last update was forced. A missing time reads as 0, so a first run
			// checks; 13 hours gives 46,800,000 ms, which passes.
			if (System.currentTimeMillis() - lastTime > 1000 * 60 * 60 * 12 || completeUpdate == 1) {
                // silentUpdateHandler is already assigned here although it is declared below,
                // because Java runs field initializers before the constructor body.
                versionChecker.checkVersion(silentUpdateHandler);
			}
		}
	}

	// 检查更新
	public Handler updateHandler = new UpdateHandler(this);

	// 静默检查更新
	public Handler silentUpdateHandler = new SilentUpdateHandler(this);

	public void initViews() {
		updateVerLayout = (RelativeLayout) rootView.findViewById(R.id.update_ver);

		versionNumber = (TextView) rootView.findViewById(R.id.ver_number);
		updateTip = rootView.findViewById(R.id.updata_tip);
		if (versionNumber != null) {
			versionNumber.setText(RomUtils.getVersionName(context));
		}

		updateLogLayout = (RelativeLayout) rootView.findViewById(R.id.update_log);

		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.about_qt);

		connectButton = (ImageButton) rootView.findViewById(R.id.connect_on);
		if (updateVerLayout != null) {
			updateVerLayout.setOnClickListener(new PanelClickListener(this));
		}

		if (updateLogLayout != null) {
			updateLogLayout.setOnClickListener(new PanelClickListener(this));
		}

		if (aboutLayout != null) {
			aboutLayout.setOnClickListener(new PanelClickListener(this));
		}

		if (connectButton != null) {
			connectState = connectPrefs.getInt("connect_state", 0);
			// Only state 1 changes the icon; any other value keeps the layout's default image.
			if (connectState == 1) {
				connectButton.setBackgroundResource(R.drawable.image_on);
			}
			connectButton.setOnClickListener(new PanelClickListener(this));
		}

		waitDialog = new LoadingDialog(context);
	}

}
