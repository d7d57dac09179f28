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
		if (action.equals(connectivityAction)) {

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        NetworkInfo netInfo2 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
	        // A device without a mobile radio (a Wi-Fi-only tablet) has no mobile network info.
	        if ((netInfo1 == null || !netInfo1.isConnected())&&!netInfo2.isConnected()) {		
				Intent qituIntent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
				qituIntent.putExtra("type", 7);
				context.startService(qituIntent);
			}
	        else if(netInfo1 != null && netInfo1.isConnected() && !netInfo2.isConnected()) {
				SharedPreferences preferences = context.getSharedPreferences("3g_wifi_prefs", 0);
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
