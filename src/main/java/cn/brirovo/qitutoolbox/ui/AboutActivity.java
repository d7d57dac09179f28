/*
 * Shows the about screen and passes clicks on its back icon to an AboutCloseListener bound to this
 * activity.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Bundle;
import android.view.View;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {
	private View backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);
		backButton = findViewById(R.id.back_icon);
		backButton.setOnClickListener(new AboutCloseListener(this));
	}
}
