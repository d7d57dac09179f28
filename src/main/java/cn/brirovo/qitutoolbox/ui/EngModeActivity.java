/*
 * Shows a fixed list of engineering-mode dial codes in a grid, titled with a saved brand and
 * model, and closes when the back icon is pressed.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.EngModeAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.view.NewGridview;

import java.util.ArrayList;
import java.util.List;

public class EngModeActivity extends BaseActivity implements View.OnClickListener {
	private View back;
	private TextView title;
	private TextView count;
	private NewGridview gridview = null;
	private EngModeAdapter adapter = null;
	private List engCode = new ArrayList();
	String[] engCodes = { "*#*#2846579#*#*", "*#061#", "*#062#", "*#063#" };

	@Override
	public void onClick(View v) {
		// Only the back icon is handled, so clicks on other views do nothing.
		int i = v.getId();
		switch (i) {
		case R.id.back_icon:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_mode);
		back = findViewById(R.id.back_icon);
		title = (TextView) findViewById(R.id.product_md);
		count = (TextView) findViewById(R.id.count_item);
		gridview = (NewGridview) findViewById(R.id.eng_mode_gridview);
		adapter = new EngModeAdapter(this, engCode);
		gridview.setAdapter(adapter);
		back.setOnClickListener(this);
		SharedPreferences sp = getSharedPreferences("savemodel", MODE_PRIVATE);
		String model = sp.getString("model", "");
		String brand = sp.getString("brand", "");
		// A non-empty brand replaces the title; an empty model then overwrites it with the device
		// model, dropping the brand, otherwise the model is appended with no separator, so brand
		// "A" and model "B" give "AB".
		if (!"".equals(brand)) {
			title.setText(brand);
		}
		if ("".equals(model)) {
			title.setText(Build.MODEL);
		} else {
			title.append(model);
		}
		// The list is filled after the adapter is attached, so the refresh below is what shows the
		// codes.
		for (String code : engCodes) {
			engCode.add(code);
		}
		adapter.notifyDataSetChanged();
		// The count is the list size, four here.
		count.setText("[共找到" + engCode.size() + "种进入工程模式方法，请逐步进行尝试]");
	}
}
