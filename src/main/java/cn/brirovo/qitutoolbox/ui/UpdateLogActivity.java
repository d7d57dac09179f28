/*
 * Shows the update history. onCreate shows a loading dialog, starts UpdateLogLoader on a new
 * thread and wires the back icon to UpdateLogCloseListener. The loader and UpdateLogHandler both
 * receive this activity, whose package-visible fields hold the list, empty-text view, adapter,
 * dialog and logs.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.flash.UpdateLogAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.view.LoadingDialog;

import java.util.List;

/**
 * 展示历史更新日志 
 */
public class UpdateLogActivity extends BaseActivity {
	
	ListView logList;
	TextView emptyView;
	
	private View backView;
	
	UpdateLogAdapter logAdapter;
	
	LoadingDialog loadingDialog;
	
	List logs;
	
	Handler handler = new UpdateLogHandler(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update_log);
        backView = (View)findViewById(R.id.back_icon);
        logList = (ListView) findViewById(R.id.uplate_log_list);
        emptyView = (TextView)findViewById(R.id.no_update_log);
        loadingDialog = new LoadingDialog(this);
        // The dialog is shown before the loader thread starts, so it is already up when a result
        // can arrive.
        loadingDialog.show();
        Thread thread = new Thread(new UpdateLogLoader(this));
        thread.start();
        backView.setOnClickListener(new UpdateLogCloseListener(this));
    }
}
