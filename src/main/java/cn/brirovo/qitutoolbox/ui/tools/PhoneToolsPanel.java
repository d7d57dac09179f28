/*
 * Binds the phone-tools screen: it shows the saved or built-in device model, wires the tool rows
 * and the model-correction and root buttons to ToolClickListener, and styles the root state.
 * initViews must run before any tool is used, because it creates waitDialog and attaches the
 * listeners. Engineering mode runs as a chain: ToolClickListener shows waitDialog and starts
 * RootCheckThread, whose result message reaches engineerHandler, which dismisses the dialog and
 * then launches or refuses.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

public final class PhoneToolsPanel {
	private Button rootButton;
	private View phIcon;
	private RelativeLayout phTool;
	private View shIcon;
	private RelativeLayout shTool;
	private View selIcon;
	private RelativeLayout selTool;
	private View cpyIcon;
	private RelativeLayout cpyTool;
	private View restartIcon;
	private RelativeLayout restartTool;
	private View backupIcon;
	private RelativeLayout backupTool;
	private View resetIcon;
	private RelativeLayout resetTool;
	private View imeiIcon;
	private RelativeLayout imeiTool;
	private Button changeModelButton;
	private TextView modelText;
	private TextView rootTip;
	private View engIcon;
	private RelativeLayout engTool;
	private RelativeLayout recommendTool;
	private RelativeLayout autorushTool;
	private View autorushIcon;
    private RelativeLayout discriminateTool;
    private View discriminateIcon;

	/**
	 * Shared with the listeners, the handlers and RootCheckThread, which start activities and read
	 * the files directory through it.
	 */
	Context context;
	private View rootView;

    /**
     * Holds only the latest reboot confirmation; ToolClickListener replaces it on each request.
     */
    TwoButtonDialog confirmDialog;
    /**
     * Created in initViews; shown before the engineering check and dismissed by
     * EngineerModeHandler.
     */
    WaitingDialog waitDialog;

	public PhoneToolsPanel(View rootView, Context context) {
		this.rootView = rootView;
		this.context = context;
	}

	public void initViews() {
		modelText = (TextView) rootView.findViewById(R.id.product_md);
		// Model and brand come from the savemodel preferences; a missing key reads as an empty
		// string.
		SharedPreferences prefs = context.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		String model = prefs.getString("model", "");
		String brand = prefs.getString("brand", "");
		// A saved brand replaces the label's layout text and becomes the prefix for the model.
		if (!"".equals(brand)) {
			modelText.setText(brand);
		}

		// An empty model overwrites the label with Build.MODEL and drops any brand; otherwise the
		// model is appended, so brand A and model B read AB.
		if ("".equals(model)) {
			modelText.setText(Build.MODEL);
		} else {
			modelText.append(model);
		}

		rootTip = (TextView) rootView.findViewById(R.id.root_tip);
		rootButton = (Button) rootView.findViewById(R.id.root_btn);

		changeModelButton = (Button) rootView.findViewById(R.id.btn_change_md);

		phIcon = rootView.findViewById(R.id.icon_ph);
		shIcon = rootView.findViewById(R.id.icon_sh);
		selIcon = rootView.findViewById(R.id.icon_sel);
		cpyIcon = rootView.findViewById(R.id.icon_cpy);
		resetIcon = rootView.findViewById(R.id.icon_reset);
		imeiIcon = rootView.findViewById(R.id.icon_imei);
		restartIcon = rootView.findViewById(R.id.icon_restart);
		backupIcon = rootView.findViewById(R.id.icon_backup);
		autorushIcon = rootView.findViewById(R.id.icon_autorush);
		engIcon = rootView.findViewById(R.id.icon_eng_md);
        discriminateIcon = rootView.findViewById(R.id.icon_dscrt);

		phTool = (RelativeLayout) rootView.findViewById(R.id.tool_ph);
		shTool = (RelativeLayout) rootView.findViewById(R.id.tool_sh);
		selTool = (RelativeLayout) rootView.findViewById(R.id.tool_sel);
		cpyTool = (RelativeLayout) rootView.findViewById(R.id.tool_cpy);
		resetTool = (RelativeLayout) rootView.findViewById(R.id.tool_reset);
		imeiTool = (RelativeLayout) rootView.findViewById(R.id.tool_imei);
		restartTool = (RelativeLayout) rootView.findViewById(R.id.tool_restart);
		backupTool = (RelativeLayout) rootView.findViewById(R.id.tool_backup_ph);
        discriminateTool = (RelativeLayout) rootView.findViewById(R.id.tool_discriminate);
		autorushTool = (RelativeLayout) rootView.findViewById(R.id.tool_autorush);
		engTool = (RelativeLayout) rootView.findViewById(R.id.tool_eng_md);
		recommendTool = (RelativeLayout) rootView.findViewById(R.id.tool_Recommend);

		// Created before the listeners are attached, so engineering-mode clicks can show it.
		waitDialog = new WaitingDialog(context);

		// Any of these views may be absent from the layout; the null check skips wiring it, and
		// each present view gets its own ToolClickListener that dispatches on view id.
		if (changeModelButton != null) {
			changeModelButton.setOnClickListener(new ToolClickListener(this));
		}

		if (phTool != null) {
			phTool.setOnClickListener(new ToolClickListener(this));
		}

		if (shTool != null) {
			shTool.setOnClickListener(new ToolClickListener(this));
		}

		if (selTool != null) {
			selTool.setOnClickListener(new ToolClickListener(this));
		}

		if (cpyTool != null) {
			cpyTool.setOnClickListener(new ToolClickListener(this));
		}

		if (resetTool != null) {
			resetTool.setOnClickListener(new ToolClickListener(this));
		}

		if (imeiTool != null) {
			imeiTool.setOnClickListener(new ToolClickListener(this));
		}

		if (restartTool != null) {
			restartTool.setOnClickListener(new ToolClickListener(this));
		}

		if (backupTool != null) {
			backupTool.setOnClickListener(new ToolClickListener(this));
		}

        if (discriminateTool != null) {
            discriminateTool.setOnClickListener(new ToolClickListener(this));
        }

		if (autorushTool != null) {
			autorushTool.setOnClickListener(new ToolClickListener(this));
		}

		if (engTool != null) {
			engTool.setOnClickListener(new ToolClickListener(this));
		}

		if (recommendTool != null) {
			recommendTool.setOnClickListener(new ToolClickListener(this));
		}

		if (rootButton != null) {
			rootButton.setOnClickListener(new ToolClickListener(this));
		}

	}

	/**
	 * Built with the default Handler constructor while the panel is constructed, so it is tied to
	 * the constructing thread's Looper. RootCheckThread posts to it from a background thread, and
	 * the handling runs back on that Looper.
	 */
	Handler engineerHandler = new EngineerModeHandler(this);

	/**
	 * Both state methods set the same green tip text. They differ only in the button image and
	 * clickability, and the unrooted state leaves the root button clickable so it can open the
	 * help page.
	 */
	public void showUnrootedState() {
		if (rootTip != null) {
			rootTip.setText("[请保持正常的网络环境，如机型识别不对请纠错]");
			rootTip.setTextColor(0xff00a200);
			// LinkMovementMethod lets links in the tip text respond to taps.
			rootTip.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (rootButton != null) {
			rootButton.setBackgroundResource(R.drawable.unroot);
			rootButton.setClickable(true);
		}
	}

	public void showRootedState() {
		if (rootTip != null) {
			rootTip.setText("[请保持正常的网络环境，如机型识别不对请纠错]");
			rootTip.setTextColor(0xff00a200);
			rootTip.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (rootButton != null) {
			rootButton.setBackgroundResource(R.drawable.root);
			rootButton.setClickable(false);
		}
	}

}
