/*
 * Lets the user pick a brand and a model from two spinners and submit that choice. onCreate wires
 * the spinners to empty ArrayAdapters and attaches BrandSelectListener to the brand spinner. It
 * then shows the loading dialog and starts ModelLoadThread with this activity; resultHandler is a
 * ModelListHandler over the same activity. On upload, the selection is looked up in modelInfos to
 * fill englishName and infoKey, then validated and handed to JustResetSubmitThread.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.ModelInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.view.LoadingDialog;

import com.baidu.mobstat.StatService;

import java.util.List;

public class JustResetModelActivity extends BaseActivity implements View.OnClickListener  {
	private View backIcon;
	Spinner brandSpinner;
	Spinner modelSpinner;
	private Button uploadButton;

	ArrayAdapter brandAdapter;
	ArrayAdapter modelAdapter;
	List<ModelInfo> modelInfos;
	
	/**
	 * These are set on each upload tap before JustResetSubmitThread is started.
	 */
	String selectedBrand; 
	String selectedModel;
	String englishName;
	String infoKey;
	LoadingDialog loadingDialog;
	
	SharedPreferences prefs;
	
	Handler resultHandler = new ModelListHandler(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back_icon:
				finish();
				break;
			case R.id.upload_btn:
			{		
				if (!NetworkUtils.isNetworkAvailable(this))
				{
					Toast.makeText(this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					selectedBrand = (String)brandSpinner.getSelectedItem();
					selectedModel = (String)modelSpinner.getSelectedItem();
					// The first brand whose name equals the selection supplies englishName, and
					// within it the first item whose model or alias equals the selected model
					// supplies infokey. If nothing matches, englishName and infoKey keep whatever
					// an earlier tap left, or null.
					for (int i = 0; i < modelInfos.size(); i++)
					{
						ModelInfo info = modelInfos.get(i);
						if (info.getBrandName().equals(selectedBrand))
						{
							englishName = info.getEnglishName();
							List list = info.getModelList();
							for (int j = 0; j < list.size(); j++)
							{
								ModelInfo.ModelListItem item = (ModelInfo.ModelListItem)list.get(j);
								if ((item.model.equals(selectedModel)) || (item.alias.equals(selectedModel)))
								{
									infoKey = item.infokey;
									
									break;
								}
							}
							
							break;
						}
					}
					// The empty checks run only after the lookup, so a tap that fails validation
					// still updates the lookup fields.
					if ((selectedBrand == null) || ("".equals(selectedBrand)))
					{
						Toast.makeText(this, "品牌不能为空！", Toast.LENGTH_SHORT).show();
					}
					else if ((selectedModel == null) || ("".equals(selectedModel)))
					{
						Toast.makeText(this, "机型不能为空！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (loadingDialog != null)
							loadingDialog.show();
						new JustResetSubmitThread(this).start();
					}
				}
			}
			// This event is logged on every upload tap, including taps stopped by the network
			// check or by validation.
			StatService.onEvent(this, "event_btn_tj_jc", "纠错提交");
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.just_reset);
		
		backIcon = (View)findViewById(R.id.back_icon);
		brandSpinner = (Spinner)findViewById(R.id.brand);
		modelSpinner = (Spinner)findViewById(R.id.model);
		uploadButton = (Button)findViewById(R.id.upload_btn);
		
		backIcon.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		
		loadingDialog = new LoadingDialog(this);
		
		prefs = this.getSharedPreferences("savemodel", MODE_PRIVATE);
		brandAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);

		brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brandSpinner.setAdapter(brandAdapter);
		brandSpinner.setOnItemSelectedListener(new BrandSelectListener (this));
		modelAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modelSpinner.setAdapter(modelAdapter);
		// The loading dialog is shown before ModelLoadThread starts.
		if (loadingDialog != null)
			loadingDialog.show();
		new ModelLoadThread(this).start();
	}

}
