package cn.brirovo.qitutoolbox.ui;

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

  ModelLoaderThread(ResetAndCheckModelActivity paramResetAndCheckModelActivity)
  {
    this.activity = paramResetAndCheckModelActivity;
  }

  /**
   * Reads models from the local database and downloads them only when the database is empty and a
   * network is available.
   */
  public final void run()
  {
    this.activity.modelInfos = ModelDB.getInstance(this.activity).getInfos();
    if ((NetworkUtils.isNetworkAvailable(this.activity)) && (this.activity.modelInfos.size() == 0))
    {
      List localList = ToolboxApi.getModelList();
      if ((localList != null) && (localList.size() > 0))
      {
        ModelDB.getInstance(this.activity).saveDB(localList);
        SharedPreferences.Editor localEditor = this.activity.getSharedPreferences("checkmodel", 0).edit();
        // The download time is saved only after a non-empty list has been stored.
        localEditor.putLong("lasttime", System.currentTimeMillis());
        localEditor.commit();
        this.activity.modelInfos = ModelDB.getInstance(this.activity).getInfos();
      }
    }
    ModelInfo localModelInfo = new ModelInfo();
    localModelInfo.setBrandName("请选择");
    localModelInfo.setEnglishName("请选择");
    // A placeholder is always put at index 0, so the first spinner entry is the prompt and real
    // brands start at 1. getInfos must return a non-null, mutable list.
    this.activity.modelInfos.add(0, localModelInfo);
    Message localMessage = new Message();
    localMessage.what = 1;
    this.activity.handler.sendMessage(localMessage);
  }
}
