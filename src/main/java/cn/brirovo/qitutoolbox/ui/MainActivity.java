/*
 * Hosts a three-page main screen (tool box, flashing guide, settings) in a ViewPager driven by tab
 * buttons, and keeps the tab highlight, the title and the page index in step through currentTabId.
 * onCreate inflates the pages, hands the tool and settings pages to their panel controllers, and
 * loads the guide page into a WebView with cookies cleared and JavaScript enabled. The guide URL
 * carries the saved "infokey" from the "savemodel" preferences, or else the device brand and
 * model. reloadRushromPage reloads that page once whenever the "webreload" flag is set. At most
 * once a day, and only with a network connection, a background thread is started to save the
 * device model.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.ui.tools.PhoneToolsPanel;
import cn.brirovo.qitutoolbox.ui.tools.UpdatePanel;
import cn.brirovo.qitutoolbox.util.DeviceUtil;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tab button uses this activity as its click listener; MainPageChangeListener,
 * MainWebViewClient and MainWebChromeClient also receive this instance.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	// 显示界面的viewpager
	private ViewPager viewPager;
	// 工具箱面板
	private View toolView;
	// 刷机教程
	private View rushromView;
	// 软件设置
	private View settingView;
	// title
	TextView titleText;
	// tab布局
	Button toolTab, rushromTab, settingTab;
	/**
	 * Set in onCreate from the guide page, so reloadRushromPage must not run before onCreate has
	 * finished.
	 */
	WebView webView;
	// 加载容器
	RelativeLayout loadContainer;

	private LayoutInflater inflater = null;
	// 查看的界面列表
	private List<View> pageViews = new ArrayList<View>();

	/**
	 * Starts on the tool tab to match the tool button that onCreate selects; onClick compares
	 * against it to ignore taps on the tab that is already shown.
	 */
	int currentTabId = R.id.tab_tool;

	// 工具箱对象
	private PhoneToolsPanel toolController = null;
	// 软件设置面板
	private UpdatePanel settingController = null;

	/**
	 * Called before a new tab is marked, so that only one button appears selected.
	 */
	final void clearTabSelection() {
		toolTab.setSelected(false);
		rushromTab.setSelected(false);
		settingTab.setSelected(false);
	}

	// 需要时重新加载刷机教程页面
	static void reloadRushromPage(MainActivity activity) {
		// The flag is read first, so a call made while "webreload" is unset or missing does
		// nothing; the URL is built the same way as in onCreate.
		SharedPreferences preferences = activity.getSharedPreferences("savemodel", MODE_PRIVATE);
		if (preferences.getBoolean("webreload", false)) {
			String infoKey = preferences.getString("infokey", "");
			if ("".equals(infoKey)) {
				infoKey = "http://jump.toolbox.example/Redirector.ashx?" + "&from=qitu_toolbox"
						+ "&action=getbyinfokey&brand=" + Build.BRAND + "&model="
						+ Build.MODEL;
			} else {
				infoKey = "http://jump.toolbox.example/Redirector.ashx?" + "&from=qitu_toolbox"
						+ "&action=getbyinfokey&infokey=" + infoKey;
			}
			activity.webView.loadUrl(infoKey);
			// The flag is cleared only after loadUrl, so each time the flag is set the page is
			// reloaded once; commit writes it synchronously.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("webreload", false);
			editor.commit();
		}
	}

	/**
	 * Tab ids map to pager indices 0, 1 and 2, which match the order onCreate adds the pages; each
	 * switch also sets the title and logs a statistics event.
	 */
	@Override
	public void onClick(View item) {
		int id = item.getId();
		if (currentTabId != id) {
			clearTabSelection();
			switch (id) {
			case R.id.tab_tool:
				toolTab.setSelected(true);
				viewPager.setCurrentItem(0);
				this.titleText.setText("百宝工具箱");
				StatService.onEvent(this, "event_tab_box", "工具箱");
				break;

			case R.id.tab_rushrom:
				rushromTab.setSelected(true);
				viewPager.setCurrentItem(1);
				this.titleText.setText("刷机教程");
				StatService.onEvent(this, "event_tab_rom", "刷机教程");
				break;

			case R.id.tab_setting:
				settingTab.setSelected(true);
				viewPager.setCurrentItem(2);
				this.titleText.setText("软件设置");
				StatService.onEvent(this, "event_tab_set", "设置");
				break;

			default:
				break;
			}
			currentTabId = id;
		}
	}

	/**
	 * Order matters here: the pages must be inflated and listed before the adapter is built, and
	 * the guide view must exist before the WebView is looked up inside it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tools_main_layout);

		viewPager = (ViewPager) this.findViewById(R.id.main_viewpager);
		this.titleText = (TextView) this.findViewById(R.id.top_text);

		// 切换按键
		toolTab = (Button) this.findViewById(R.id.tab_tool);
		rushromTab = (Button) this.findViewById(R.id.tab_rushrom);
		settingTab = (Button) this.findViewById(R.id.tab_setting);

		inflater = this.getLayoutInflater();

		// 工具箱
		toolView = inflater.inflate(R.layout.view_tool_layout, null);
		// 刷机教程
		rushromView = inflater.inflate(R.layout.view_rushrom_layout, null);
		// 软件设置
		settingView = inflater.inflate(R.layout.view_setting_layout, null);

		// 添加到显示的数组中
		// 工具箱
		if (toolView != null) {
			pageViews.add(toolView);
		}

		// 刷机教程
		if (rushromView != null) {
			pageViews.add(rushromView);
		}

		// 软件设置
		if (settingView != null) {
			pageViews.add(settingView);
		}

		// List order gives the page indices used by onClick: tool 0, guide 1, settings 2.
		MainPagerAdapter adapter = new MainPagerAdapter(this, pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

		if (toolTab != null) {
			toolTab.setOnClickListener(this);
			toolTab.setSelected(true);
		}

		if (rushromTab != null) {
			rushromTab.setOnClickListener(this);
		}

		if (settingTab != null) {
			settingTab.setOnClickListener(this);
		}

		// 工具箱
		if (toolView != null) {
			toolController = new PhoneToolsPanel(toolView, this);
			toolController.initViews();
			
			if (toolController != null && !DeviceUtil.isRooted()) {
				toolController.showUnrootedState();
			}
		}

		// 刷机指导
		CookieSyncManager.createInstance(this);
		// Cookies are wiped and synced before the first load, so the guide page always starts
		// without earlier cookies.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// 实例化组件
		this.webView = (WebView) this.rushromView.findViewById(R.id.webview);
		// Both views come from the guide page, not from the activity layout.
		this.loadContainer = (RelativeLayout) this.rushromView
				.findViewById(R.id.load_container);
		// An empty "infokey" selects the brand and model query; otherwise the saved key is sent.
		SharedPreferences preferences = this.getSharedPreferences("savemodel",
				MODE_PRIVATE);
		String infoKey = preferences.getString("infokey", "");
		if ("".equals(infoKey)) {
			infoKey = "http://jump.toolbox.example/Redirector.ashx?" + "&from=qitu_toolbox"
					+ "&action=getbyinfokey&brand=" + Build.BRAND + "&model="
					+ Build.MODEL;
		} else {
			infoKey = "http://jump.toolbox.example/Redirector.ashx?" + "&from=qitu_toolbox"
					+ "&action=getbyinfokey&infokey=" + infoKey;
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MainWebViewClient(this));
		webView.setWebChromeClient(new MainWebChromeClient(this));
		webView.loadUrl(infoKey);
		// 软件设置
		if (settingView != null) {
			settingController = new UpdatePanel(settingView, this);
			settingController.initViews();
		}
		
		// 检查model
		SharedPreferences sharedPreferences = this.getSharedPreferences("checkmodel",MODE_PRIVATE);
		// With no "lasttime" stored the default of 0 makes the elapsed time huge, so the first
		// launch always qualifies when a network is available.
		long time = sharedPreferences.getLong("lasttime", 0);
		boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
		// 1000*60*60*24 is 86,400,000 ms, one day; for example a check 23 hours after the last one
		// is skipped.
		if(networkAvailable && (System.currentTimeMillis() - time > 1000*60*60*24)){
			new ModelSaveThread(this).start();
		}
	}

	/**
	 * Root state is checked again on every resume, so the tool panel follows a change in root
	 * access made while the activity was in the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (toolController != null) {
			if (!DeviceUtil.isRooted()) {
				toolController.showUnrootedState();
			} else {
				toolController.showRootedState();
			}
		}
	}
}
