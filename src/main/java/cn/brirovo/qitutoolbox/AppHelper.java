package cn.brirovo.qitutoolbox;

import android.app.Activity;

import java.util.ArrayList;

import cn.brirovo.qitutoolbox.ui.base.BaseActivity;

/**
 * Closes the app: finishes every open screen, then ends the process.
 */
public final class AppHelper {

	public static void finishAllActivities() {
		for (Activity activity : new ArrayList<Activity>(BaseActivity.activities)) {
			activity.finish();
		}
		BaseActivity.activities.clear();
	}

	public static void exitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
