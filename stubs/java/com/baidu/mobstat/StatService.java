package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics service: takes the events the app reports and sends nothing anywhere.
 */
public class StatService {

	public static void onEvent(Context context, String eventId, String label) {
	}
}
