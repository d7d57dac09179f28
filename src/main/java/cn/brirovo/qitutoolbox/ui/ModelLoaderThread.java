/*
 * Worker that loads model entries from the local ModelDB. When the table is empty and a network is
 * available, it fetches the list from the server and caches it. It then prepends a placeholder
 * entry and sends what 1 to the activity handler.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.ModelDB;
import cn.brirovo.qitutoolbox.data.ModelInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;

import java.util.List;

final class ModelLoaderThread extends Thread
{
  final ResetAndCheckModelActivity activity;

  ModelLoaderThread(ResetAndCheckModelActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.modelInfos = ModelDB.getInstance(this.activity).getInfos();
    if ((NetworkUtils.isNetworkAvailable(this.activity)) && (this.activity.modelInfos.size() == 0))
    {
      List modelInfos = ToolboxApi.getModelList();
      if ((modelInfos != null) && (modelInfos.size() > 0))
      {
        ModelDB.getInstance(this.activity).saveDB(modelInfos);
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("checkmodel", Context.MODE_PRIVATE).edit();
        // The time of the last successful download is kept in the checkmodel preferences.
        editor.putLong("lasttime", System.currentTimeMillis());
        editor.commit();
        // Reloaded from the database rather than reusing the fetched list, so the activity sees
        // what was stored.
        this.activity.modelInfos = ModelDB.getInstance(this.activity).getInfos();
      }
    }
    ModelInfo placeholder = new ModelInfo();
    placeholder.setBrandName("请选择");
    placeholder.setEnglishName("请选择");
    this.activity.modelInfos.add(0, placeholder);
    Message msg = new Message();
    msg.what = 1;
    this.activity.handler.sendMessage(msg);
  }
}
