package cn.brirovo.qitutoolbox.ui;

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

/**
 * Collects hardware details and uploads them. The result goes back as message 3, with arg1 holding
 * the API result and arg2 holding type.
 */
final class PhoneInfoCollectorThread extends Thread
{
  final ResetAndCheckModelActivity activity;
  private final int type;

  PhoneInfoCollectorThread(ResetAndCheckModelActivity paramResetAndCheckModelActivity, int paramInt)
  {
    this.activity = paramResetAndCheckModelActivity;
    // ModelHandler shows a toast only when type is 1.
    this.type = paramInt;
  }

  public final void run()
  {
    PackageInfo localPackageInfo = RomUtils.getPackageInfo(this.activity);
    int i = Integer.parseInt(RomUtils.getMetaDataString(this.activity, "BaiduMobAd_CHANNEL"));
    String str = this.activity.prefs.getString("infokey", "");
    String str1 = ((TelephonyManager)this.activity.getSystemService("phone")).getDeviceId();
    DistinguishPhoneInfo localDistinguishPhoneInfo = new DistinguishPhoneInfo();
    localDistinguishPhoneInfo.setHighestFreq(Double.valueOf(CpuInfo.getMaxCpuFreq()));
    localDistinguishPhoneInfo.setCore(CpuInfo.getCoreCount());
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    int j = localDisplayMetrics.widthPixels;
    int k = localDisplayMetrics.heightPixels;
    // Sent as width*height, for example "720*1280".
    localDistinguishPhoneInfo.setDpi(j + "*" + k);
    // The total memory figure is divided by 1024. Storage is divided by 1048576, which is 2^20.
    localDistinguishPhoneInfo.setMemory(Double.valueOf(MemoryUtils.getTotalMemory()).doubleValue() / 1024.0D);
    localDistinguishPhoneInfo.setStorage(ResetAndCheckModelActivity.getEmmcSize() / 1048576.0D);
    // MTK partition table
    try
    {
      File localFile = new File("/proc/dumchar_info");
      if ((localFile.isFile()) && (localFile.exists()))
      {
        InputStreamReader localInputStreamReader = new InputStreamReader(new FileInputStream(localFile), "GBK");
        BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
        // The first line is a header. Each later row needs at least three columns.
        localBufferedReader.readLine();
        // Reading stops at the row starting "Part_Name:Partition". If the file ends first,
        // readLine returns null, the catch below runs, and the rows already added are kept.
        for (String[] arrayOfString = localBufferedReader.readLine().split("\\s+"); !arrayOfString[0].equals("Part_Name:Partition"); arrayOfString = localBufferedReader.readLine().split("\\s+"))
          localDistinguishPhoneInfo.addPartInfo(arrayOfString[0], arrayOfString[1], arrayOfString[2]);
        localInputStreamReader.close();
      }
      else
      {
        System.out.println("找不到指定的文件");
      }
    }
    catch (Exception localException)
    {
      System.out.println("读取文件内容出错");
      localException.printStackTrace();
    }
    // An empty text falls back to the brand and model.
    if ("".equals(this.activity.dataText))
      this.activity.dataText = (Build.BRAND + " " + Build.MODEL);
    try
    {
      // The encoded text replaces dataText. For example, "Brand Model" becomes "Brand+Model".
      this.activity.dataText = URLEncoder.encode(this.activity.dataText, "utf-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    int m = ToolboxApi.uploadModelInfo(localPackageInfo.versionCode, i, str, str1, Build.BRAND, Build.MODEL, this.activity.dataText, localDistinguishPhoneInfo);
    Message localMessage = new Message();
    localMessage.arg1 = m;
    localMessage.arg2 = this.type;
    localMessage.what = 3;
    this.activity.handler.sendMessage(localMessage);
  }
}
