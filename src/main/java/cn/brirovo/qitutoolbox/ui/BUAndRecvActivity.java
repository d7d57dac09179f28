/*
 * Shows a list loaded by a background thread into a RecoveryAdapter, with the saved brand and
 * model in the header, and starts a backup check on request. onCreate binds the views, creates the
 * loading and waiting dialogs and, when external storage exists, starts the list thread. The
 * backup button first requires the root and permission check to pass and an SD card path to exist,
 * then extracts busybox into the app files directory, makes it executable through a root shell and
 * starts a check thread. Both handlers are created with a reference to this activity.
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
import cn.brirovo.qitutoolbox.flash.RecoveryAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;
import cn.brirovo.qitutoolbox.view.LoadingDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class BUAndRecvActivity extends BaseActivity implements View.OnClickListener {

	private View backIcon;
	private Button backupButton;
	private TextView productModelText;
	private ListView localListView;
	TextView countText;
	RecoveryAdapter backupAdapter=null;
	/**
	 * The same list object is given to the adapter in onCreate.
	 */
	List backupItems= new ArrayList();
    private Handler backupHandler = new BUAndRecvRecoveryHandler(this);
    Handler backupResultHandler = new BUAndRecvResultHandler(this);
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
			// When the check fails, the click does nothing further here.
			if(RomUtils.checkRootAndPermission(this)){
				if(RomUtils.getExternalStoragePath()==null){
					Toast.makeText(this, "找不到SD卡", Toast.LENGTH_SHORT).show();
					return;
				}
				String filesDirPath = this.getFilesDir().getAbsolutePath();
				// Extraction or chmod errors are only printed; the dialog and the check thread
				// still start.
				try {
					RomUtils.extractBusybox("busybox", this);
					RootShell.execute("chmod 777 " + filesDirPath + "/busybox\n", false, false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
    		    if(progressDialog!=null)
    		    	progressDialog.show();
    		    if(progressDialog!=null)
    		    	progressDialog.show();
    		    new RecoveryCheckThread(this).start();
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
		new RecoveryListThread(this).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_resume_recovery);
		backIcon = findViewById(R.id.back_icon);
		backupButton = (Button)findViewById(R.id.btn_backup);
		productModelText = (TextView) findViewById(R.id.product_md);
		countText = (TextView) findViewById(R.id.count_item);
		localListView = (ListView) findViewById(R.id.local_listview);
		backupAdapter = new RecoveryAdapter(this, backupItems, backupHandler);
		localListView.setAdapter(backupAdapter);
        backIcon.setOnClickListener(this);
        backupButton.setOnClickListener(this);

		SharedPreferences sPreferences = getSharedPreferences("savemodel", MODE_PRIVATE);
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
		loadingDialog = new LoadingDialog(this);
		progressDialog = new WaitingDialog(this);
		if(RomUtils.getExternalStoragePath()!=null)
			startLoading();
	}
}
