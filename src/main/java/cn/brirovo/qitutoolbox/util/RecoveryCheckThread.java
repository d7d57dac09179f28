/*
 * Looks up recovery images for this device on a background thread and sends exactly one message to
 * the handler. msg.what is 1 when there is no network, 9 or 7 when a matching entry is found, and
 * 4 when the list is null or holds no matching entry.
 */
package cn.brirovo.qitutoolbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.download.util.StorageUtils;

import java.util.List;

/**
 * Recovery检测线程：联网获取是否有Recovery新版本
 * */
final class RecoveryCheckThread extends Thread 
{

	private final Context context;
	private final Handler handler;

	RecoveryCheckThread(Context context, Handler handler) 
	{
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() 
	{
		Message msg = new Message();
		if (!NetworkUtils.isNetworkAvailable(context)) 
		{
			msg.what = 1;
			handler.sendMessage(msg);
		} 
		else 
		{
			List<RecoveryInfo> recList = null;

			SharedPreferences sharedPreferences = context
					.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
			// A cached infokey identifies the device directly. When it is empty, the lookup uses
			// the stored model and brand, or Build.MODEL and Build.BRAND when those are not
			// stored.
			String infokey = sharedPreferences.getString("infokey", "");
			if ("".equals(infokey))// 设备型号惟一性判断
			{
				String deviceModel = sharedPreferences.getString("model",
						android.os.Build.MODEL);
				String deviceBrand = sharedPreferences.getString("brand",
						android.os.Build.BRAND);

				recList = ToolboxApi.getRecoveryListByModel(context, deviceModel,
						deviceBrand, 0);

			} 
			else 
			{
				recList = ToolboxApi.getRecoveryList(context, infokey, 0);
			}

			if (null != recList) 
			{
				int i = 0;
				for (; i < recList.size(); i++) 
				{
					RecoveryInfo recInfo = recList.get(i);
					// Only the first entry with icon type 1 is reported. queueIfNew comes from the
					// imported download utility class, not from this package's StorageUtils. A
					// return of 0 sends 9 and anything else sends 7, each with the entry as
					// msg.obj.
					if ((null != recInfo)
							&& recInfo.getIconType() == 1) 
					{// 显示最新的Recovery版本提示
						int error = StorageUtils.queueIfNew(context, recInfo,
								false);
						if (error == 0) 
						{
							msg.what = 9;
							msg.obj = recInfo;
							handler.sendMessage(msg);
						} 
						else 
						{
							msg.what = 7;
							msg.obj = recInfo;
							handler.sendMessage(msg);
						}
						break;
					}
				}
				// The counter reaches the list size only when the loop ran to the end without a
				// break. So 4 is sent exactly when no entry matched, including for an empty list.
				if (i == recList.size()) 
				{
					msg.what = 4;
					handler.sendMessage(msg);
				}
			} 
			else 
			{
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	}

}
