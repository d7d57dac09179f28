/*
 * Shows ROM packages for the saved phone model on two pages of a ViewPager: an online market list
 * at position 0 and a locally found list at position 1, switched by two tab buttons. The activity
 * is the data source of the market list container through the PagedDataHost methods refresh,
 * getData and setData, which share pageIndex and firstLoad to tell the first page after a reset
 * from later ones. The local list is filled by a scan thread started from startLoading, and a
 * registered broadcast receiver updates rows in both lists as downloads change state. onCreate
 * builds the views, and onResume wires the click listeners and refreshes the market list when the
 * network is up.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.flash.MarketRomAdapter;
import cn.brirovo.qitutoolbox.flash.RomListAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.LoadMoreListView;
import cn.brirovo.qitutoolbox.view.LoadingDialog;
import cn.brirovo.qitutoolbox.view.PagedDataHost;
import cn.brirovo.qitutoolbox.view.TotiPotentListView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class AutoRushActivity extends BaseActivity implements
		View.OnClickListener,
		PagedDataHost {

	private ViewPager mainViewPager; // 主界面上下容器，主要用来切换本地和在线
	private View backIcon;// 返回
	private TextView productModelText;// 机型
	private Button changeModelButton;// 纠正机型
	/* 在线数据 */
	TextView countText;// 统计文本
	private View marketView;// 在线视图
	private Button rushButton;// 网络错误，点击重试
	Button localButton;
	Button marketButton;
	private RelativeLayout errorLayout;
	private TextView errorText;
	private TotiPotentListView loadMoreContainer = null;
	LoadMoreListView marketListView = null;// 在线列表
	MarketRomAdapter marketAdapter = null;// 在线列表适配器
	private List marketRoms = new ArrayList(); // 从服务器获取的数据存放
	/**
	 * Order here fixes page positions: market view at index 0 and local view at 1, which the
	 * setCurrentItem(0) and setCurrentItem(1) calls depend on.
	 */
	private List viewList = new ArrayList();// 存放要切换的视图
	/**
	 * Incremented at the start of each getData, so the first fetch after refresh makes it 1, the
	 * value setData treats as the first page.
	 */
	private int pageIndex = 0;// 已加载的页数
	private boolean firstLoad = true;// 默认首页加载

	/* 本地数据 */
	LoadingDialog loadingDialog;
	private View localView;
	ListView localListView;
	RomListAdapter localAdapter = null;// 本地rom列表适配器
	private List localRoms = new ArrayList();// 本地rom列表

	private LayoutInflater inflater = null;

	private AutoRushDownloadReceiver receiver;// 广播接收者

	/**
	 * Holds the id of the last clicked view, back and retry included, not only the two tab ids.
	 */
	int selectedId = R.id.market_btn;// 点下切换按钮时记录的 状态

	/**
	 * 获取本地刷机信息
	 */
	final void startLoading() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		new LocalRomScanThread(this).start();
	}

	/**
	 * onClick calls this for every click, so after a click on a non-tab control neither tab shows
	 * as selected.
	 */
	final void resetTabs() {
		marketButton.setSelected(false);
		localButton.setSelected(false);
	}

	/**
	 * 在线列表适配器存在时，启动后台线程
	 */
	static void refreshMarketRoms(AutoRushActivity activity) {
		if (activity.marketAdapter != null) {
			new MarketRomSaveThread(activity).start();
		}
	}

	/**
	 * Both handlers are built at field initialisation with a reference to this activity.
	 */
	private Handler localRomHandler = new AutoRushRecoveryHandler(this);
	Handler marketRomHandler = new AutoRushHandler(this);

	/**
	 * 重置分页加载状态
	 */
	@Override
	public final void refresh() {
		this.firstLoad = true;
		this.pageIndex = 0;
	}

	@Override
	public final List getData() {

		List<MarketRomInfo> marketRomList = null;
		// Counted even when the network is down; the request itself takes no page number, so each
		// call asks for the same list for the saved model.
		pageIndex++;
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Offline gives null, while a null API answer becomes an empty list; setData treats both
		// alike and rechecks the network to pick its message.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			marketRomList = null;
		} else {
			// Model info read from the same "savemodel" preferences file whose brand and model
			// keys onResume shows; an empty string if never saved.
			String modelInfo = getSharedPreferences("savemodel", MODE_PRIVATE).getString(
					"infokey", "");

			marketRomList = ToolboxApi.getRomList(this, modelInfo);
			if (marketRomList == null) {
				marketRomList = new ArrayList<MarketRomInfo>();
			}
		}

		return marketRomList;

	}

	@Override
	public final void setData(List romList) {

		// Only the first page after a reset gets error handling; on later pages a null or empty
		// list goes straight to updateData.
		if (pageIndex == 1) {
			if (null == romList || romList.size() == 0) {
				// If earlier rows are still shown they are kept and only a toast appears;
				// otherwise the error panel replaces the list.
				if (marketAdapter.getCount() != 0) {
					Toast.makeText(AutoRushActivity.this, "数据获取异常", Toast.LENGTH_SHORT)
							.show();
					errorLayout.setVisibility(View.GONE);
				} else {
					errorLayout.setVisibility(View.VISIBLE);

					if (!NetworkUtils.isNetworkAvailable(this))
						errorText.setText("网络连接异常！");
					else
						errorText.setText("没有找到该机型rom");
				}
				return;
			} else {
				errorLayout.setVisibility(View.GONE);
			}
		}
		// firstLoad is true only for the first non-empty result after a reset and cleared right
		// after it.
		marketAdapter.updateData(romList, firstLoad);
		if (firstLoad)
			firstLoad = false;
		// Shows the adapter's total after the update, e.g. 12 items give "[此机型在ROM市场共找到12个ROM包]".
		countText.setText("[此机型在ROM市场共找到" + marketAdapter.getCount() + "个ROM包]");
		marketAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		resetTabs();
		switch (id) {
		case R.id.back_icon:// 返回
			finish();
			break;
		case R.id.btn_change_md:// 跳转到机型纠错界面
			startActivity(new Intent(this, JustResetModelActivity.class));
			StatService.onEvent(this, "event_jc", "机型纠错");
			break;
		case R.id.market_btn:
			marketButton.setSelected(true);
			mainViewPager.setCurrentItem(0);
			countText.setText("[此机型在ROM市场共找到" + marketAdapter.getCount() + "个ROM包]");
			break;
		case R.id.local_btn:
			localButton.setSelected(true);
			mainViewPager.setCurrentItem(1);
			countText.setText("[SD卡根目录找到" + localAdapter.getCount() + "个" + "ROM]");
			break;

		// Retry button: the same network check and error-panel handling as the end of onResume.
		case R.id.button:
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadMoreContainer.startRefresh();
				errorLayout.setVisibility(View.GONE);
			} else {
				// Offline with rows already shown, nothing happens; offline with an empty list,
				// the first press shows the panel and later presses only toast.
				if (marketAdapter.getCount() == 0) {
					if (errorLayout.getVisibility() != View.VISIBLE) {
						errorLayout.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getApplicationContext(), "  网络连接异常请检查网络!  ", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			break;
		default:
			break;
		}
		selectedId = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_rush);
		changeModelButton = (Button) findViewById(R.id.btn_change_md);
		productModelText = (TextView) findViewById(R.id.product_md);
		countText = (TextView) findViewById(R.id.count_item);
		backIcon = findViewById(R.id.back_icon);
		localButton = (Button) findViewById(R.id.local_btn);
		marketButton = (Button) findViewById(R.id.market_btn);
		
		// 从在线加载网络数据
		inflater = getLayoutInflater();
		// Both pages are inflated with no parent and later handed to the pager adapter through
		// viewList.
		marketView = inflater.inflate(R.layout.market_rom, null);
		rushButton = (Button) marketView.findViewById(R.id.button);
		errorLayout = (RelativeLayout) marketView.findViewById(R.id.relative1);
		errorText = (TextView) marketView.findViewById(R.id.errortext);
		loadMoreContainer = (TotiPotentListView) marketView
				.findViewById(R.id.loaddataview);
		// The activity is registered as the data source before the list adapter is attached.
		loadMoreContainer.setDataSource(AutoRushActivity.this);
		marketListView = loadMoreContainer.getListView();
		marketListView.setDividerHeight(0);
		marketAdapter = new MarketRomAdapter(this, marketRoms);
		marketListView.setAdapter(marketAdapter);
		marketAdapter.notifyDataSetChanged();
		/**
		 * 加载本地的刷机包
		 */
		localView = inflater.inflate(R.layout.local_rom, null);
		localAdapter = new RomListAdapter(this, localRoms, localRomHandler);
		localListView = (ListView) localView.findViewById(R.id.local_listview);
		localListView.setAdapter(localAdapter);
		if (marketView != null) {
			viewList.add(marketView);
		}
		if (localView != null) {
			viewList.add(localView);
		}

		mainViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mainViewPager.setAdapter(new AutoRushPagerAdapter(this, viewList));
		mainViewPager.setOnPageChangeListener(new AutoRushPageListener(this));

		// 启动下载服务
		Intent intent = new Intent(
				"cn.brirovo.qitutoolbox.download.services.IDownloadService");
		intent.putExtra("type", 2);
		startService(intent);

		receiver = new AutoRushDownloadReceiver(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("cn.brirovo.qitutoolbox.download.DownloadActivity");
		// Registered here and unregistered in onDestroy; the two calls must stay in this lifecycle
		// pair.
		registerReceiver(receiver, intentfilter);
		// Without an external storage path the local scan never starts and the local list stays
		// empty.
		if (RomUtils.getExternalStoragePath() != null)
			startLoading();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are reassigned on each resume; setting the same listener again has no further
		// effect.
		rushButton.setOnClickListener(this);
		changeModelButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		localButton.setOnClickListener(this);
		marketButton.setOnClickListener(this);

		// Each resume returns to the market tab at page 0, whatever selectedId holds.
		marketButton.setSelected(true);
		localButton.setSelected(false);
		mainViewPager.setCurrentItem(0);

		// The brand (or nothing) replaces the label text and the model is appended without a
		// separator: brand "A", model "B" gives "AB". An empty model replaces everything, brand
		// included, with Build.MODEL.
		SharedPreferences sPreferences = getSharedPreferences("savemodel", MODE_PRIVATE);
		String modelKey = sPreferences.getString("model", "");
		String prductKey = sPreferences.getString("brand", "");
		if (!"".equals(prductKey))
			productModelText.setText(prductKey);
		else
			productModelText.setText("");
		if ("".equals(modelKey))
			productModelText.setText(android.os.Build.MODEL);
		else
			productModelText.append(modelKey);

		// Each resume with a network connection restarts the market list's refresh and hides the
		// error panel.
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadMoreContainer.startRefresh();
			errorLayout.setVisibility(View.GONE);
		} else {
			if (marketAdapter.getCount() == 0) {
				if (errorLayout.getVisibility() != View.VISIBLE) {
					errorLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getApplicationContext(), "  网络连接异常请检查网络!  ", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
