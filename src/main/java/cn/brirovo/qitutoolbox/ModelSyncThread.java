/*
 * Background thread that asks ToolboxApi for an info key using the saved model and brand, falling
 * back to the Build values. When Result is 1, it stores the returned key, brand and model in the
 * savemodel preferences. It then sleeps a second and sends what = 1 to the splash handler,
 * including after a caught JSON or interrupt error.
 */
package cn.brirovo.qitutoolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import cn.brirovo.qitutoolbox.api.ToolboxApi;

final class ModelSyncThread extends Thread {

	final AppStart activity;

	ModelSyncThread(AppStart activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			SharedPreferences sp = activity.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
			// Saved values take precedence, so the model and brand stored by an earlier sync
			// become the next query.
			JSONObject json = ToolboxApi.getInfoKeyObject(sp.getString("model",Build.MODEL), sp.getString("brand", Build.BRAND));
			if (json != null && json.getInt("Result") == 1) {
				String infoKey = json.getString("InfoKey");
				String brand = json.getString("Brand");
				String model = json.getString("Model");
			
				SharedPreferences.Editor ed = sp.edit();
	            ed.putString("infokey",infoKey);
	            ed.putString("brand",brand);
	            ed.putString("model", model);
	            ed.commit();
			}
			// A JSONException thrown while reading the reply skips this pause.
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 1;
		activity.splashHandler.sendMessage(msg);
	}
}
