/*
 * Shows the saved device label and a list backed by items through RecoveryAdapter, which is given
 * handler. When RomUtils reports an external storage path, onCreate shows the loading dialog and
 * starts StorageScanThread with this activity. Without that path, no dialog appears and the list
 * stays empty.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.flash.RecoveryAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class LocalRecoveryActivity extends BaseActivity implements View.OnClickListener  {
	private View backIcon;
	private TextView modelText;
	TextView countText;
	private ListView listView;
	
	LoadingDialog loadingDialog;
	
	RecoveryAdapter adapter = null;

	List items = new ArrayList();

	private Handler handler = new LocalRecoveryHandler (this);

	Handler resultHandler = new LocalRecoveryLoadHandler (this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back_icon:
				finish();
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_recovery);
		
		backIcon = findViewById(R.id.back_icon);
		modelText = (TextView)findViewById(R.id.product_md);
		countText = (TextView)findViewById(R.id.count_item);
		listView = (ListView)findViewById(R.id.local_listview);
		adapter = new RecoveryAdapter(this, items, handler);
		listView.setAdapter(adapter);
		
		backIcon.setOnClickListener(this);
		SharedPreferences prefs = this.getSharedPreferences("savemodel", MODE_PRIVATE);
		String model = prefs.getString("model", "");
		String brand = prefs.getString("brand", "");
		
		// A saved brand is shown with the saved model appended directly after it; with no saved
		// model the label is Build.MODEL alone.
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
		// Without an external storage path nothing is scanned, so the list stays empty.
		if (RomUtils.getExternalStoragePath() != null)
		{
			if (loadingDialog != null)
				loadingDialog.show();		
			new StorageScanThread(this).start();
		}
	}

}
