/*
 * Lets the user correct the device's brand and model. ModelLoaderThread fills the two spinners
 * while a loading dialog shows, and ModelSelectListener reacts to brand choices. The check button
 * resolves the chosen brand and model against modelInfos to get englishName and infoKey, then
 * submits them on ModelSubmitThread. The upload button sends the typed text through
 * PhoneInfoCollectorThread with type 1. The back button starts that thread with type 0 before
 * closing. getEmmcSize reads the mmcblk0 size from /proc/partitions.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.ModelInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.view.LoadingDialog;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ResetAndCheckModelActivity extends BaseActivity
		implements View.OnClickListener {
	private View backView;

	private Button uploadButton;
	private Button checkButton;

	Spinner brandSpinner;
	Spinner modelSpinner;
	private EditText editText;
	private TextView productModel;

	ArrayAdapter brandAdapter;
	ArrayAdapter modelAdapter;

	LoadingDialog loadingDialog;
	List modelInfos;
	String brand;
	String englishName;
	String model;
	String infoKey;
	String dataText = "";

	SharedPreferences prefs;
	Boolean isChecking;
	boolean submitted;
	Handler handler = new ModelHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_model);
		backView = (View) findViewById(R.id.back_icon);
		brandSpinner = (Spinner) findViewById(R.id.brand);
		modelSpinner = (Spinner) findViewById(R.id.model);
		uploadButton = (Button) findViewById(R.id.upload_btn);
		checkButton = (Button) findViewById(R.id.check_btn);
		editText = (EditText) findViewById(R.id.edit);
		productModel = (TextView) findViewById(R.id.product_md);
		backView.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);

		// The label shows the saved brand followed by the saved model. With no saved model it
		// shows Build.MODEL alone, replacing any brand set just before.
		prefs = getSharedPreferences("savemodel", MODE_PRIVATE);
		String modelstring = prefs.getString("model", "");
		String brandstring = prefs.getString("brand", "");
		if (!"".equals(brandstring)) {
			productModel.setText(brandstring);
		}
		if ("".equals(modelstring)) {
			productModel.setText(Build.MODEL);
		} else {
			productModel.append(modelstring);
		}

		isChecking = false;
		brandAdapter = new ArrayAdapter(this, R.layout.spinner_checked_text);
		brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brandSpinner.setAdapter(brandAdapter);
		brandSpinner.setOnItemSelectedListener(new ModelSelectListener(this));
		modelAdapter = new ArrayAdapter(this, R.layout.spinner_checked_text);
		modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modelSpinner.setAdapter(modelAdapter);
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		new ModelLoaderThread(this).start();
	}

	private void startTask(int type) {
		PhoneInfoCollectorThread collectorService = new PhoneInfoCollectorThread(
				this, type);
		collectorService.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.upload_btn:
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
				break;
			}
			dataText = editText.getText().toString();
			if ("".equals(dataText)) {
				Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
				break;
			}
			startTask(1);
			StatService.onEvent(this, "event_btn_tj_jc", "纠错提交");
			break;
		case R.id.check_btn:
			if(!NetworkUtils.isNetworkAvailable(this)){
				Toast.makeText(this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The lookup runs before the empty checks and needs modelInfos already loaded. If no
			// brand or model matches, englishName and infoKey keep their earlier values.
			brand = (String) brandSpinner.getSelectedItem();
			model = (String) modelSpinner.getSelectedItem();
			for (int i = 0; i < modelInfos.size(); i++) {
				if (((ModelInfo) modelInfos.get(i)).getBrandName()
						.equals(brand)) {
					englishName = ((ModelInfo) modelInfos.get(i))
							.getEnglishName();
					List modelList = ((ModelInfo) modelInfos.get(i)).getModelList();
					for (int j = 0; j < modelList.size(); j++) {
						// A model matches on either its model name or its alias, and the first
						// match wins.
						if (((ModelInfo.ModelListItem) modelList.get(j)).model
								.equals(model)
								|| ((ModelInfo.ModelListItem) modelList.get(j)).alias
										.equals(model)) {
							infoKey = ((ModelInfo.ModelListItem) modelList.get(j)).infokey;
							break;
						}
					}
					break;
				}
			}
			if (brand == null || "".equals(brand)) {
				Toast.makeText(this, "品牌不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (model == null || "".equals(model)) {
				Toast.makeText(this, "机型不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			new ModelSubmitThread(this).start();
			break;
		case R.id.back_icon:
			// Closing starts a type 0 task only when no check is in progress and the network is
			// available; the activity finishes either way.
			if (!isChecking && NetworkUtils.isNetworkAvailable(this)) {
				startTask(0);
			}
			finish();
			break;
		}
	}

	/**
	 * Returns the mmcblk0 size from the #blocks column of /proc/partitions, which counts 1 KiB
	 * blocks. It returns 0 when the file is missing, the device is not listed or reading fails.
	 */
	static long getEmmcSize() {
		String path = "/proc/partitions";
		String content = "";
		String[] tokens = null;
		long size = 0;

		if (!new File(path).exists()) {
			return 0;
		}

		String[] args = { "/system/bin/cat", path };
		ProcessBuilder cmd = new ProcessBuilder(args);

		try {
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			// The output is read in 24-byte chunks and joined into one string before it is split
			// on whitespace.
			byte[] buf = new byte[24];
			int count;
			while ((count = in.read(buf)) != -1) {
				content = content + new String(buf, 0, count);
			}
			tokens = content.split("\\s+");
			int i = 0;
			for (i = 0; i < tokens.length; i++) {
				if ("mmcblk0".equals(tokens[i]))
					break;
			}
			// i equal to tokens.length means the name was not found.
			if (i != tokens.length) {
				// The size is the token just before the name. For the line "179 0 7634944 mmcblk0"
				// the tokens end with 7634944 and mmcblk0, giving 7634944.
				size = Long.valueOf(tokens[i - 1]);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}
}
