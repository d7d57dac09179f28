/*
 * Shows device information in a list: a loading dialog is shown while InfoLoaderThread, started in
 * onCreate, gathers the data, and helper classes built with this activity (PhoneInfoHandler,
 * SetupInfoTask, WifiInfoUpdater, SignalStrengthListener) fill and update it. Static helpers turn
 * a signal level in dBm, the SIM operator code and the network type into display text.
 * loadSysSpecs builds the screen description as HTML, reads it from the "sysspec_text" preferences
 * when it is there, and places it at index 3 of infoItems. Signal strength is listened to only
 * between onResume and onPause.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.entity.ItemEntry;
import cn.brirovo.qitutoolbox.flash.PhoneInfoAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.update.CpuInfo;
import cn.brirovo.qitutoolbox.view.LoadingDialog;

import java.util.List;

public class PhoneInfomationActivity extends BaseActivity
{
    TelephonyManager telephonyManager;
    SignalStrengthListener phoneStateListener;
    LoadingDialog loadingDialog;
    
    ListView infoListView = null;		// 系统信息列表
    List infoItems = null;
    Context context = this;
    private ItemEntry specItem = null;
    PhoneInfoAdapter specAdapter = null;
    // 广播接收器
    StatusReceiver phoneReceiver = null;
    //延时操作的任务对象
    Handler handler = new Handler();
    /**
     * String arrays and counters set up by the helper classes; they are not used in the code here.
     */
    String[] sysSpecNames = null;
    private int counter = 0;
    
    private View backButton;
    
    /**
     * Runs on the main thread, so PhoneInfoHandler can touch views after background work.
     */
    Handler uiHandler = new PhoneInfoHandler(this);
    /**
     * Task objects are made once per activity, so the same instance can be posted and later
     * removed.
     */
    final Runnable screenInfoTask = new SetupInfoTask(this);
    
    /**
     * onStop removes this task from handler, so a pending post does not run after the activity
     * stops.
     */
    final Runnable delayedTask = new WifiInfoUpdater(this);
    
    // 显示屏信息
    SharedPreferences sysSpecPrefs = null;
    /**
     * Both are created on the first loadSysSpecs call and are null before that.
     */
    SharedPreferences.Editor prefsEditor = null;

    // 根据信号强度(dBm)返回强弱描述
    static String getSignalLevel(int dbm)
    {
        // Each bound includes its value: -87 is "强", -95 is "一般", -112 is "弱" and -113 is "很弱".
        if (dbm >= -87)
        {
            return "强";
        }
        if (dbm >= -100)
        {
            return "一般";
        }
        if (dbm >= -112)
        {
            return "弱";
        }
        return "很弱";
    }

    // 根据SIM卡运营商代码返回运营商名称
    static String getOperatorName(TelephonyManager manager, Context context)
    {
        // Codes are compared exactly; any other code, including a null one, gives the null_ text.
        String simOperator = manager.getSimOperator();
        if ("46001".equals(simOperator))
        {
            return (String) context.getText(R.string.Operators_2);
        }
        if ("46000".equals(simOperator) || "46002".equals(simOperator))
        {
            return (String) context.getText(R.string.Operators_1);
        }
        if ("46003".equals(simOperator))
        {
            return (String) context.getText(R.string.Operators_3);
        }
        return (String) context.getText(R.string.null_);
    }

    // 返回当前网络类型的描述
    static String getNetworkTypeName(TelephonyManager manager, Context context)
    {
        // Types 1 to 15 give a name followed by the raw number, for example 13 gives "LTE:13"; 0
        // and any other value give the null_ text.
        int networkType = manager.getNetworkType();
        String text;
        switch (networkType)
        {
            case 0:
                text = (String) context.getText(R.string.null_);
                break;
            case 1:
                text = "GPRS:" + networkType;
                break;
            case 2:
                text = "EDGE:" + networkType;
                break;
            case 3:
                text = "UMTS:" + networkType;
                break;
            case 4:
                text = "CDMA:" + networkType;
                break;
            case 5:
                text = "EVDO:" + networkType;
                break;
            case 6:
                text = "EVDO revision A:" + networkType;
                break;
            case 7:
                text = "1xRTT:" + networkType;
                break;
            case 8:
                text = "HSDPA:" + networkType;
                break;
            case 9:
                text = "HSUPA:" + networkType;
                break;
            case 10:
                text = "HSPA:" + networkType;
                break;
            case 11:
                text = "iDen:" + networkType;
                break;
            case 12:
                text = "EVDO revision B:" + networkType;
                break;
            case 13:
                text = "LTE:" + networkType;
                break;
            case 14:
                text = "eHRPD:" + networkType;
                break;
            case 15:
                text = "HSPA+:" + networkType;
                break;
            default:
                text = (String) context.getText(R.string.null_);
                break;
        }
        return text;
    }

    //获取显示屏的相关信息
    public final void loadSysSpecs() 
    {
		// Opened on the first call only; later calls reuse the same preferences and editor.
		if (sysSpecPrefs == null)
		{
			sysSpecPrefs = context.getSharedPreferences("sysspec_text", MODE_PRIVATE);
			prefsEditor = sysSpecPrefs.edit();
		}
		
		
		// A stored non-empty string is used as it is, so the screen is measured only when nothing
		// has been saved yet.
		String screenText = sysSpecPrefs.getString("sysspec_screen", null);
		if (screenText != null && !"".equals(screenText))
		{
			specItem = new ItemEntry(R.drawable.sys_screen, screenText);
		}
		else
		{
			// The metrics come from the default display of this activity's window, so the size
			// reflects the current orientation.
			DisplayMetrics display = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(display); 
			int screenWidth = display.widthPixels;
			int screenHeight = display.heightPixels;
			int screenDPI = display.densityDpi;
			
			// The text is HTML with <font> and <br> tags, for example resolution "1080 * 1920" on
			// the first line, then DPI and multi-touch.
			StringBuffer sb = new StringBuffer();
			sb.append(context.getText(R.string.ScreenResolution) + " : ");
			sb.append("<font color=\"#007A9C\">" + screenWidth + " * " + screenHeight + "</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.ScreenDPI) + " : ");
			sb.append("<font color=\"#007A9C\">" + screenDPI + " DPI</font>");
			sb.append("<br>");
			sb.append(context.getText(R.string.MultiTouch) + " : ");
			sb.append("<font color=\"#007A9C\">" + CpuInfo.getMultiTouchSupport(context) + "</font>");
			
			specItem = new ItemEntry(R.drawable.sys_screen, sb.toString());
			// The value is only put into the editor here; it reaches storage only if the editor is
			// committed or applied.
			prefsEditor.putString("sysspec_screen", sb.toString());
		}
		
		// infoItems must already hold at least four entries, or set throws
		// IndexOutOfBoundsException, and a null list throws NullPointerException.
		infoItems.set(3, specItem);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phone_infomation);
        infoListView = (ListView) findViewById(R.id.sysspec_listview);
        
        backButton = findViewById(R.id.back_icon);
        backButton.setOnClickListener(new FinishClickListener(this));
        
        // Made here but only registered with the telephony manager in onResume.
        phoneStateListener = new SignalStrengthListener(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
        
        // 系统弹出一个进度条
        loadingDialog = new LoadingDialog(this);
        if (loadingDialog != null)
        {
            loadingDialog.show();
        }
        
        // The loading dialog is shown before the thread starts, so the work runs while it is
        // visible.
        InfoLoaderThread infoLoader = new InfoLoaderThread(this);
        infoLoader.start();
    }
    
    @Override
    protected void onDestroy()
    {
    	// phoneReceiver is unregistered only if something set it; clearing it prevents a second
    	// unregister.
    	if (phoneReceiver != null)
    	{
			unregisterReceiver(phoneReceiver);
    		
    		phoneReceiver = null;
    	}
    	
		if (infoItems != null)
		{
			infoItems = null;
		}
		
		specItem = null;
		
		if (specAdapter != null)
		{
			specAdapter = null;
		}
		
        super.onDestroy();
    }

    @Override
	public void onPause()
	{
		// Stops signal strength updates while the activity is not in the foreground.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onPause();
	}
    
    @Override
	public void onResume()
    {
    	// Each resume registers again, matching the stop in onPause.
    	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		super.onResume();
	}
    
    /**
     * Only delayedTask is removed; other posts on handler or uiHandler are left in place.
     */
    @Override
    protected void onStop()
    {
    	/*
    	 * 清理消息队列中的消息
    	 */
    	handler.removeCallbacks(delayedTask);
    	super.onStop();
    }
}
