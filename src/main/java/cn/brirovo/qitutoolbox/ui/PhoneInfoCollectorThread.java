/*
 * Worker that gathers hardware details: CPU frequency and core count, screen size, memory,
 * storage, and partition rows read from a proc file. It URL-encodes a model description and
 * uploads everything with the version, channel, info key and device id. The API result goes back
 * to the activity handler as a what 3 message, with the constructor's type in arg2.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.DistinguishPhoneInfo;
import cn.brirovo.qitutoolbox.update.CpuInfo;
import cn.brirovo.qitutoolbox.util.MemoryUtils;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class PhoneInfoCollectorThread extends Thread
{
  final ResetAndCheckModelActivity activity;
  /**
   * Copied into arg2 of the result message; ModelHandler shows a toast only when it is 1.
   */
  private final int type;

  PhoneInfoCollectorThread(ResetAndCheckModelActivity activity, int type)
  {
    this.activity = activity;
    this.type = type;
  }

  public final void run()
  {
    PackageInfo packageInfo = RomUtils.getPackageInfo(this.activity);
    int channelId = Integer.parseInt(RomUtils.getMetaDataString(this.activity, "BaiduMobAd_CHANNEL"));
    String infoKey = this.activity.prefs.getString("infokey", "");
    String deviceId = ((TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    DistinguishPhoneInfo phoneInfo = new DistinguishPhoneInfo();
    phoneInfo.setHighestFreq(Double.valueOf(CpuInfo.getMaxCpuFreq()));
    phoneInfo.setCore(CpuInfo.getCoreCount());
    DisplayMetrics metrics = new DisplayMetrics();
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    phoneInfo.setDpi(width + "*" + height);
    // Values are scaled by the divisors shown, so memory is divided by 1024 and storage by
    // 1048576; for example, an eMMC size of 8388608 gives 8.0.
    phoneInfo.setMemory(MemoryUtils.getTotalMemory() / 1024.0D);
    phoneInfo.setStorage(ResetAndCheckModelActivity.getEmmcSize() / 1048576.0D);
    // MTK partition table
    try
    {
      File file = new File("/proc/dumchar_info");
      if ((file.isFile()) && (file.exists()))
      {
        InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "GBK");
        BufferedReader br = new BufferedReader(isr);
        // The first line is a header and is skipped.
        br.readLine();
        // Rows are split on whitespace into a name and two further columns until a row starts with
        // Part_Name:Partition. If that marker never appears, reading past the end throws, and the
        // catch below ends the loop.
        for (String[] fields = br.readLine().split("\\s+"); !fields[0].equals("Part_Name:Partition"); fields = br.readLine().split("\\s+"))
          phoneInfo.addPartInfo(fields[0], fields[1], fields[2]);
        isr.close();
      }
      else
      {
        System.out.println("找不到指定的文件");
      }
    }
    catch (Exception e)
    {
      System.out.println("读取文件内容出错");
      e.printStackTrace();
    }
    // An empty description falls back to the brand and model joined by one space.
    if ("".equals(this.activity.dataText))
      this.activity.dataText = (Build.BRAND + " " + Build.MODEL);
    try
    {
      this.activity.dataText = URLEncoder.encode(this.activity.dataText, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    int result = ToolboxApi.uploadModelInfo(packageInfo.versionCode, channelId, infoKey, deviceId, Build.BRAND, Build.MODEL, this.activity.dataText, phoneInfo);
    Message msg = new Message();
    msg.arg1 = result;
    msg.arg2 = this.type;
    msg.what = 3;
    this.activity.handler.sendMessage(msg);
  }
}
