/*
 * Shows a list loaded by a background thread into an ImeiBackupAdapter, with the saved brand and
 * model in the header, and starts a backup check on request. onCreate binds the views, creates the
 * loading and waiting dialogs and, when external storage exists, starts the list thread. The
 * backup button requires DeviceUtil.isRooted and an SD card path, extracts busybox into the app
 * files directory, makes it executable through a root shell and starts a check thread; on a device
 * that is not rooted it shows a dialog saying root is needed. One handler is created with a
 * reference to this activity.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.flash.ImeiBackupAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.util.DeviceUtil;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;
import cn.brirovo.qitutoolbox.view.LinkDialog;
import cn.brirovo.qitutoolbox.view.LoadingDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class BUAndRecvIMEIActivity extends BaseActivity implements View.OnClickListener {

	private View backIcon;
	private Button backupButton;
	private TextView productModelText;
	private ListView localListView;
	TextView countText;
	ImeiBackupAdapter imeiAdapter=null;
	/**
	 * The same list object is given to the adapter in onCreate.
	 */
	List imeiItems= new ArrayList();;
    Handler imeiHandler = new ImeiResultHandler(this);
    WaitingDialog progressDialog;
    LoadingDialog loadingDialog;
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_icon:
			finish();
			break;
		
		case R.id.btn_backup:
			// Only the root state is checked here, not the extra permission check the recovery
			// backup screen uses.
			if(DeviceUtil.isRooted()){
				if(RomUtils.getExternalStoragePath()==null){
					Toast.makeText(this, "找不到SD卡", Toast.LENGTH_SHORT).show();
					return;
				}
				String filesDirPath = this.getFilesDir().getAbsolutePath();
				try {
					RomUtils.extractBusybox("busybox", this);
					// Extraction or chmod errors are only printed; the dialog and the check thread
					// still start.
					RootShell.execute("chmod 777 " + filesDirPath + "/busybox\n", false, false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
    		    if(progressDialog!=null)
    		    	progressDialog.show();
    		    new ImeiCheckThread(this).start();
			}else{
				// Shown only when the device is not rooted; no backup work starts.
				new LinkDialog(this, "此功能必须将手机ROOT才能使用，如需ROOT,请至 toolbox.example 下载ROOT", "确定").show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据信息
	 */
	final void startLoading() {
		// loadingDialog is assigned in onCreate before its startLoading call, so the dialog is
		// shown there.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		new ImeiListThread(this).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_resume_imei);
		backIcon = findViewById(R.id.back_icon);
		backupButton = (Button)findViewById(R.id.btn_backup);
		productModelText = (TextView) findViewById(R.id.product_md);
		countText = (TextView) findViewById(R.id.count_item);
		localListView = (ListView) findViewById(R.id.local_listview);
		imeiAdapter=new ImeiBackupAdapter(this, imeiItems);
		localListView.setAdapter(imeiAdapter);
        backIcon.setOnClickListener(this);
        backupButton.setOnClickListener(this);

		SharedPreferences sPreferences = getSharedPreferences("savemodel", MODE_PRIVATE);
		
		String value=sPreferences.getString("infokey", "");
		
		String strModelKey = sPreferences.getString("model", "");
		String prductKey = sPreferences.getString("brand", "");
		// The label is not cleared when brand is empty, so the model is appended to the layout's
		// own text; brand "X" with model "Y" gives "XY", and an empty model shows Build.MODEL
		// alone.
		if (!"".equals(prductKey))
			productModelText.setText(prductKey);
		if ("".equals(strModelKey))
			productModelText.setText(android.os.Build.MODEL);
		else
			productModelText.append(strModelKey);
		// Both dialogs are created before startLoading, which needs the loading dialog to show
		// progress.
		loadingDialog = new LoadingDialog(this);
		progressDialog = new WaitingDialog(this);
		if(RomUtils.getExternalStoragePath()!=null)
			startLoading();
	}
}
