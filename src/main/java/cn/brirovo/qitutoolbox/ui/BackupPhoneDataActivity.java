/*
 * Displays the device label and a list backed by items, which PhoneDataListThread fills in the
 * background once an external storage path is found. Tapping the backup button builds a
 * timestamped file name, shows backupDialog, clears DBMgr and hands the name to
 * PhoneDataBackupRunnable on a new thread. The adapter is given handler, while the list and backup
 * threads are given the activity itself. DBMgr is cleared again in onDestroy.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.db.DBMgr;
import cn.brirovo.qitutoolbox.flash.BackupAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.LoadingDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BackupPhoneDataActivity extends BaseActivity implements View.OnClickListener  {
	private View backIcon;
	private Button backupButton;
	private TextView modelText;
	TextView countText;
	private ListView listView;
	
	/**
	 * loadingDialog covers the list load and backupDialog covers a running backup; both are
	 * created in onCreate, and before that the null checks skip showing them.
	 */
	LoadingDialog loadingDialog;
	WaitingDialog backupDialog;
	
	BackupAdapter adapter = null;

	List items = new ArrayList();

	private Handler handler = new PhoneDataRefreshHandler (this);

	Handler resultHandler = new PhoneDataResultHandler (this);

	/**
	 * Shows the loading dialog before the thread starts; onCreate calls this only when RomUtils
	 * reports an external storage path.
	 */
	final void loadLocalData()
	{
		if (loadingDialog != null)
			loadingDialog.show();
		
		new PhoneDataListThread(this).start();
	}
	
	/**
	 * Builds "<label> <year><month><day><hour><minute><second>.db", each part after the year two
	 * digits. For example, 5 May 2026 at 14:07:09 gives "<label> 20260505140709.db".
	 */
	private String buildBackupFileName()
	{
		Calendar c = Calendar.getInstance();
	   	int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
	    int hour = c.get(Calendar.HOUR_OF_DAY);
	    int minute = c.get(Calendar.MINUTE);
	    int second = c.get(Calendar.SECOND);
	    String name = " " + String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second) + ".db";
	    
	    // The label falls back in order: saved infokey, then saved model, then Build.MODEL; an
	    // empty infokey counts as missing.
	    SharedPreferences prefs = this.getSharedPreferences("savemodel", MODE_PRIVATE);
		String label = prefs.getString("infokey", "");
		
		if ("".equals(label))
		{
			label = prefs.getString("model", Build.MODEL);
		}
		
		return label + name;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back_icon:
				finish();
				break;
			case R.id.btn_backup:
			{
				// A backup is refused with a toast when no external storage path is found, before
				// any dialog or thread starts.
				if (RomUtils.getExternalStoragePath() == null)
				{
					Toast.makeText(this, "找不到SD卡", Toast.LENGTH_SHORT).show();
					return;
				}
				String fileName = buildBackupFileName();
				if (!"".equals(fileName))
				{
					if (backupDialog != null)
						backupDialog.show();
					// The shared DBMgr instance is cleared here on the UI thread before the backup
					// thread is started, so the clear always happens first.
					DBMgr.getInstance().clear();
					new Thread(new PhoneDataBackupRunnable(this, fileName)).start();
				}
			}
			default:
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_phone_data);
		
		backIcon = (View)findViewById(R.id.back_icon);
		backupButton = (Button)findViewById(R.id.btn_backup);
		modelText = (TextView)findViewById(R.id.product_md);
		countText = (TextView)findViewById(R.id.count_item);
		
		listView = (ListView)findViewById(R.id.local_listview);
		adapter = new BackupAdapter(this, items, handler);
		listView.setAdapter(adapter);
		
		backIcon.setOnClickListener(this);
		backupButton.setOnClickListener(this);
		
		// A saved brand is shown and the saved model is appended directly after it, so brand "A"
		// and model "B" show "AB"; with no saved model the label becomes Build.MODEL alone,
		// replacing any brand.
		SharedPreferences prefs = this.getSharedPreferences("savemodel", MODE_PRIVATE);
		String model = prefs.getString("model", "");
		String brand = prefs.getString("brand", "");
		
		if (!"".equals(brand))
		{
			modelText.setText(brand);
			
		}
		if ("".equals(model))
		{
			modelText.setText(Build.MODEL);
		}
		else
		{	
			modelText.append(model);
		}
		loadingDialog = new LoadingDialog(this);	
		backupDialog = new WaitingDialog(this);
		buildBackupFileName();
		if (RomUtils.getExternalStoragePath() != null)
			loadLocalData();
	}

	@Override
	protected void onDestroy() {
		// DBMgr is a shared instance, so it is cleared when the activity is destroyed.
		super.onDestroy();
		DBMgr.getInstance().clear();
	}

}
