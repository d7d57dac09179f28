/*
 * Reacts to connectivity-change broadcasts by checking the mobile and Wi-Fi networks and starting
 * the download service through an action intent. With neither network connected it sends type 7;
 * with only mobile connected it sends type 10, but only when the stored connect_state preference
 * is 0.
 */
package cn.brirovo.qitutoolbox.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接变化,并通知下载服务
 */
public class MainReceiver extends BroadcastReceiver{
	private final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		System.out.println("##:读取到广播+" + action);
		// Any other action that reaches this receiver is only logged.
		if (action.equals(connectivityAction)) {

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
	        // A device without a mobile radio (a Wi-Fi-only tablet) has no mobile network info.
	        if ((mobileInfo == null || !mobileInfo.isConnected())&&!wifiInfo.isConnected()) {		
				Intent qituIntent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
				qituIntent.putExtra("type", 7);
				context.startService(qituIntent);
			}
	        else if(mobileInfo != null && mobileInfo.isConnected() && !wifiInfo.isConnected()) {
				SharedPreferences preferences = context.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
				// A missing connect_state key reads as 0, so the message is sent until something
				// stores a different value.
				if(preferences.getInt("connect_state", 0) == 0){
					Intent qituIntent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
					qituIntent.putExtra("type", 10);
					context.startService(qituIntent);
				}
			}
	        System.out.println("##:广播执行结束+" + action);
		} 
	}
	
}
