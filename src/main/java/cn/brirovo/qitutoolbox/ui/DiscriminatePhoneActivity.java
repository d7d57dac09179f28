/*
 * Checks whether this phone's hardware matches the expected values for its model and shows the
 * verdict. startCheck needs a network, resets items and allOriginal, then starts
 * DeviceInfoKeyThread and posts what = 1 to resultHandler. collectDeviceInfo reads CPU frequency,
 * core count, screen size, memory, eMMC capacity and partition layout into the match fields, and
 * addCheckResult adds one line per item, clearing allOriginal on any failure. showState swaps the
 * five result containers, and result code 20 from the correction screen refreshes the label and
 * reruns the check.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.CheckData;
import cn.brirovo.qitutoolbox.data.DistinguishPhoneInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.flash.CheckPhoneAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.update.CpuInfo;
import cn.brirovo.qitutoolbox.util.MemoryUtils;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DiscriminatePhoneActivity extends BaseActivity implements View.OnClickListener {

	private View backIcon;
	private Button checkButton;
	private Button moreInfoButton;
	private Button correctButton;
	Button correctAltButton;
	LinearLayout checkContainer;
	LinearLayout checkingContainer;
	LinearLayout originalContainer;
	LinearLayout fakeContainer;
	LinearLayout unsupportContainer;
	ImageView loadingImage;
	private TextView checkAlertText;
	private TextView productMdText;
	private ListView listView;
	
	DistinguishPhoneInfo phoneInfo;
	
	private SharedPreferences prefs;
	
	CheckPhoneAdapter adapter = null;

	List items = new ArrayList();
	
	/**
	 * Each flag pairs with the measured value after it and is written by collectDeviceInfo;
	 * partitionsMatch starts true because checkPartitions also returns true when there is no
	 * partition data to compare.
	 */
	boolean cpuFreqMatches = false;
	double cpuFreq = 0;
	boolean coreMatches = false;
	int coreCount = 0;
	boolean dpiMatches = false;
	String screenResolution = "";
	boolean memoryMatches = false;
	double memorySize = 0;
	boolean storageMatches = false;
	double storageSize = 0;
	boolean partitionsMatch = true;
	
	/**
	 * Stays true only while every addCheckResult call passes; startCheck sets it back to true for
	 * each run.
	 */
	boolean allOriginal =true;

	Handler resultHandler = new PhoneDetectHandler (this);

	// state: 0 = idle, 1 = checking, 2 = original, 3 = fake, 4 = unsupported
	static void showState(DiscriminatePhoneActivity activity, int state)
	{
		if (activity.checkContainer != null)
		{
			if (state == 0)
				activity.checkContainer.setVisibility(View.VISIBLE);
			else
				activity.checkContainer.setVisibility(View.GONE);
		}
		if (activity.checkingContainer != null)
		{
			// The loading image's background is cast to AnimationDrawable; it runs only while
			// state is 1 and is stopped in every other state.
			AnimationDrawable animation = (AnimationDrawable) activity.loadingImage.getBackground();
			if (state == 1)
			{
				activity.checkingContainer.setVisibility(View.VISIBLE);
				animation.start();
			}
			else
			{
				activity.checkingContainer.setVisibility(View.GONE);
				animation.stop();
			}
		}
		if (activity.originalContainer != null)
		{
			if (state == 2)
			{
				activity.originalContainer.setVisibility(View.VISIBLE);
				activity.correctAltButton.setVisibility(View.INVISIBLE);
			}
			else
			{
				activity.originalContainer.setVisibility(View.GONE);
			}
		}
		// In any state but 3, this branch sets correctAltButton INVISIBLE. The unsupported branch
		// runs afterwards, so in state 4 its own visibility value is the one that stays.
		if (activity.fakeContainer != null)
		{
			if (state == 3)
			{
				activity.fakeContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.fakeContainer.setVisibility(View.GONE);
				activity.correctAltButton.setVisibility(View.INVISIBLE);
			}
		}
		if (activity.unsupportContainer != null)
		{
			if (state == 4)
			{
				activity.unsupportContainer.setVisibility(View.VISIBLE);
				activity.correctAltButton.setVisibility(1);
				// In the unsupported state, DeviceInfoCollectThread is started only when the
				// network is available.
				if (NetworkUtils.isNetworkAvailable(activity))
					new DeviceInfoCollectThread(activity).start();
			}
			else
			{
				activity.unsupportContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores one check line and posts it to resultHandler with what = 6. A single failed item
	 * clears allOriginal until startCheck sets it back to true.
	 */
	static void addCheckResult(DiscriminatePhoneActivity activity, String itemInfo, boolean original)
	{
		if (!original)
			activity.allOriginal = false;
		CheckData data = new CheckData();
		data.setCheckItemInfo(itemInfo);
		data.setOriginal(original);
		activity.items.add(data);
		Message message = new Message();
		message.what = 6;
		message.obj = data;
		activity.resultHandler.sendMessage(message);
	}
	
	/**
	 * Equal values always match, even with zero tolerance; otherwise the value must lie strictly
	 * inside checkValue ± tolerance. For example, 2000 against 1900 with tolerance 150 matches
	 * (1750 < 2000 < 2050), while 2050 does not.
	 */
	static boolean withinTolerance(double actualValue, double checkValue, double tolerance)
	{
		return actualValue != checkValue ? actualValue < checkValue + tolerance && actualValue > checkValue - tolerance : true;
	}

	private void startCheck()
	{
		// Without a network nothing is reset; the toast is the only effect.
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, "网络连接异常，请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}		
		if (checkAlertText != null)
		{
			checkAlertText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// A rerun (after a model correction) starts from an empty, all-original result.
		items.clear();
		allOriginal = true;
		adapter.notifyDataSetChanged();
		// The key lookup runs on its own thread, and message what = 1 is posted right after it is
		// started without waiting for it.
		new DeviceInfoKeyThread(this).start();
		Message message = new Message();
		message.what = 1;
		resultHandler.sendMessage(message);
	}

	// Reads this device's values and compares them with the expected phone info
	static void collectDeviceInfo(DiscriminatePhoneActivity activity)
	{
		// phoneInfo must be set before this runs, since every comparison below reads it.
		activity.cpuFreq = Double.valueOf(CpuInfo.getMaxCpuFreq());
		activity.cpuFreqMatches = withinTolerance(activity.cpuFreq, activity.phoneInfo.getHighestFreq(), activity.phoneInfo.getHighestFreqFloat());
		activity.coreCount = CpuInfo.getCoreCount();
		// Core count must match exactly, and the screen must equal phoneInfo.getDpi() as the
		// string width*height, for example 720*1280.
		activity.coreMatches = activity.coreCount == activity.phoneInfo.getCore();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		activity.screenResolution = widthPixels + "*" + heightPixels;
		activity.dpiMatches = activity.screenResolution.equals(activity.phoneInfo.getDpi());
		// The expected memory and its tolerance are both multiplied by 1024 before the comparison.
		activity.memorySize = MemoryUtils.getTotalMemory();
		activity.memoryMatches = withinTolerance(activity.memorySize, activity.phoneInfo.getMemory() * 1024.0, activity.phoneInfo.getMemoryFloat() * 1024.0);
		// The measured block count is divided by 1024 while the expected storage and its tolerance
		// are multiplied by 1024, so expected 16 with tolerance 2 accepts values strictly between
		// 14336 and 18432.
		activity.storageSize = readEmmcCapacity() / 1024.0;
		activity.storageMatches = withinTolerance(activity.storageSize, activity.phoneInfo.getStorage() * 1024.0, activity.phoneInfo.getStorageFloat() * 1024.0);
		activity.partitionsMatch = activity.checkPartitions();
	}

	/**
	 * Runs cat on /proc/partitions, joins the output read in 24-byte chunks, splits it on
	 * whitespace and parses the token just before the first mmcblk0 as a long. Returns 0 when the
	 * file is missing, mmcblk0 never appears or reading throws IOException.
	 */
	static long readEmmcCapacity() {
		long sumSize = 0l;
		if (new File("/proc/partitions").exists()) {
			ProcessBuilder processBuilder = new ProcessBuilder(new String [] {"/system/bin/cat", "/proc/partitions"});
			try {
				Process process = processBuilder.start();

				InputStream inputStream = process.getInputStream();
				
				byte[] buf = new byte[24];
				String content = "";
				int len;
				
				while ((len = inputStream.read(buf)) != -1) {
					content +=	new String(buf, 0, len);
				}
				
				String[] stringNames = content.split("\\s+");
				
				int i = 0;
				while (i < stringNames.length)
				{
					if ("mmcblk0".equals(stringNames[i]))
						break;
					i++;
				}
				// the block count stands just before the device name
				if (i != stringNames.length)
					sumSize = Long.valueOf(stringNames[i - 1]).longValue();
				inputStream.close();
				return sumSize;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sumSize;
	}

	static void startCheckThread(DiscriminatePhoneActivity activity)
	{
		new CpuInfoDisplayThread(activity).start();
	}
	
	/**
	 * Compares each expected PartInfo with /proc/dumchar_info, read through cat and split on
	 * whitespace. The token after the partition name must equal info.size and the one after that
	 * must equal info.startAddr. Returns false on the first mismatch or missing name, and true
	 * when the file is absent or the expected list is null or empty; if reading throws, the value
	 * reached so far is returned.
	 */
	final boolean checkPartitions()
	{
		boolean res = true;
		if (new File("/proc/dumchar_info").exists()) {
			ProcessBuilder processBuilder = new ProcessBuilder(new String [] {"/system/bin/cat", "/proc/dumchar_info"});
			try {
				Process process = processBuilder.start();

				InputStream inputStream = process.getInputStream();
				
				byte[] buf = new byte[24];
				String content = "";
				int len;
				
				while ((len = inputStream.read(buf)) != -1) {
					content += new String(buf, 0, len);
				}
				
				String[] stringNames = content.split("\\s+");

				List list = phoneInfo.getPartInfoList();
				
				if ((list == null) || (list.size() <= 0))
				{
					res = true;
				}
				else
				{
					res = true;
					for (int i = 0; i < list.size(); i++)
					{
						DistinguishPhoneInfo.PartInfo info = (DistinguishPhoneInfo.PartInfo) list.get(i);
						int m = 0;
						// Null entries are skipped and count as matching.
						if (info != null)
						{
							for (; m < stringNames.length; m++)
							{
								if (info.partName.equals(stringNames[m]))
								{
									String size = stringNames[(m + 1)];
									String startAddr = stringNames[(m + 2)];
									
									if ((!size.equals(info.size)) || (!startAddr.equals(info.startAddr)))
									{
										res = false;
									}
									break;
								}
							}
							if (!res)
								break;
							// If m reached stringNames.length, the name never appeared, and that
							// fails the whole check.
							if (m != stringNames.length)
								continue;
							res = false;
							break;
						}
					}
				}
				inputStream.close();
				return res;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 makes the label reload from savemodel and starts a fresh check; any other
		// result leaves the screen unchanged.
		if (20 == resultCode)
		{
			String model = prefs.getString("model", "");
			String brand = prefs.getString("brand", "");
			if (!"".equals(brand))
			{
				productMdText.setText(brand);
			}
			if ("".equals(model))
			{
				productMdText.setText(Build.MODEL);
			}
			else
			{
				productMdText.append(model);
			}
			startCheck();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back_icon:
				finish();
				break;
			case R.id.check_btn:
				startCheck();
				break;
			case R.id.more_ph_info:
				startActivity(new Intent(this, PhoneInfomationActivity.class));
				// Each opening of the info screen is also logged as a StatService event.
				StatService.onEvent(this, "event_info", "手机信息");
				break;
			case R.id.correct_btn:
			case R.id.correct_btn2:
				// Both correction buttons open the same screen with request code 100;
				// onActivityResult checks only the returned result code.
				startActivityForResult(new Intent(this, ResetAndCheckModelActivity.class), 100);
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discriminate_phone);
		
		backIcon = (View)findViewById(R.id.back_icon);
		checkButton = (Button)findViewById(R.id.check_btn);
		correctButton = (Button)findViewById(R.id.correct_btn);
		productMdText = (TextView)findViewById(R.id.product_md);
		checkContainer = (LinearLayout)findViewById(R.id.check_container);
		checkingContainer = (LinearLayout)findViewById(R.id.checking_container);
		originalContainer = (LinearLayout)findViewById(R.id.original);
		fakeContainer = (LinearLayout)findViewById(R.id.fake);
		unsupportContainer = (LinearLayout)findViewById(R.id.unsupport);
		checkAlertText = (TextView)findViewById(R.id.check_alert);
		moreInfoButton = (Button)findViewById(R.id.more_ph_info);
		loadingImage = (ImageView)findViewById(R.id.load_dialog_img);
		
		listView = (ListView)findViewById(R.id.local_listview);
		// The adapter shares the items list, so it shows what addCheckResult adds and startCheck
		// clears.
		adapter = new CheckPhoneAdapter(this, items);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		correctAltButton = (Button)findViewById(R.id.correct_btn2);
		// prefs is kept in a field because onActivityResult reads the same savemodel entries
		// again.
		prefs = this.getSharedPreferences("savemodel", MODE_PRIVATE);
		String model = prefs.getString("model", "");
		String brand = prefs.getString("brand", "");
		if (!"".equals(brand))
		{
			productMdText.setText(brand);
			
		}
		// A saved brand is shown with the saved model appended directly after it; with no saved
		// model the label is Build.MODEL alone.
		if ("".equals(model))
		{
			productMdText.setText(Build.MODEL);
		}
		else
		{
			productMdText.append(model);
		}
		backIcon.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		moreInfoButton.setOnClickListener(this);
		correctButton.setOnClickListener(this);
		correctAltButton.setOnClickListener(this);
	}

}
