/*
 * Turns worker-thread messages into UI updates for DiscriminatePhoneActivity. Codes 0 to 4 go
 * straight to showState, 5 decides whether to start the hardware check, and 6 refreshes the result
 * list.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 消息处理函数：负责更新手机硬件配置的识别状态与结果面板
 */
final class PhoneDetectHandler extends Handler {
	final DiscriminatePhoneActivity activity;

	PhoneDetectHandler(DiscriminatePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 根据消息类型刷新识别流程的 UI 显示
		switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				DiscriminatePhoneActivity.showState(activity, msg.what);
				break;
				
			case 5: // 识别信息获取结束
				// A null phoneInfo means the lookup produced nothing, so state 0 and a failure
				// toast are shown. A highest frequency of 0.0 instead leads to state 4, the same
				// state DeviceInfoKeyThread posts when no infokey exists.
				if (activity.phoneInfo == null) {
					DiscriminatePhoneActivity.showState(activity, 0);
					Toast.makeText(activity, "检测失败", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (activity.phoneInfo.getHighestFreq() == 0.0d) {
					DiscriminatePhoneActivity.showState(activity, 4);
					break;
				}
				
				DiscriminatePhoneActivity.collectDeviceInfo(activity);
				DiscriminatePhoneActivity.startCheckThread(activity);
				break;
				
			case 6: // 列表数据刷新
				activity.adapter.notifyDataSetChanged();
				break;
		}
	}
};
