/*
 * Lists recovery images for the saved or current device model, one page at a time, through a
 * TotiPotentListView that is given this activity as its PagedDataHost. getData advances the page
 * counter and fetches that page, setData shows it or the empty and error state, and refresh
 * rewinds the counter so the next fetch starts again at page 1. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy updates list rows as download status changes. A Handler
 * is passed to the adapter so its rows can post messages back here.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.flash.RecoveryAdapter;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.view.LoadMoreListView;
import cn.brirovo.qitutoolbox.view.PagedDataHost;
import cn.brirovo.qitutoolbox.view.TotiPotentListView;

import java.util.ArrayList;
import java.util.List;

public class OnlineRecoveryActivity extends BaseActivity implements
		View.OnClickListener, PagedDataHost {
	private RelativeLayout emptyLayout;
	private TextView errorText;
	private Button refreshButton;
	private TextView productModel;
	TextView countText;
	private View backIcon;
	private TotiPotentListView loadDataView = null;

	RecoveryAdapter adapter = null;
	LoadMoreListView listView = null;
	private List<RecoveryInfo> items = new ArrayList<RecoveryInfo>();

	/**
	 * Number of the last page requested; 0 means no page has been fetched yet.
	 */
	private int page = 0;
	/**
	 * True until the first non-empty page has been passed to the adapter, and set back to true by
	 * refresh.
	 */
	private boolean firstPage = true;

	private OnlineRecoveryDownloadReceiver receiver;

	/**
	 * Given to RecoveryAdapter in onCreate.
	 */
	private Handler handler = new OnlineRecoveryHandler(this);

	/**
	 * Returns null when offline and a list that may be empty when online; setData tells these
	 * cases apart only for page 1.
	 */
	@Override
	public final List getData() {
		// The counter goes up before the fetch, so the first call after creation or after refresh
		// asks for page 1.
		this.page++;
		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		boolean connected = NetworkUtils.isNetworkAvailable(this);
		List<RecoveryInfo> recoveries = null;
		if (connected) {
			SharedPreferences sPreferences = this.getSharedPreferences(
					"savemodel", MODE_PRIVATE);
			// With a saved "infokey" the list is fetched by key; otherwise by saved model and
			// brand, falling back to the Build values.
			String infoKey = sPreferences.getString("infokey", "");
			if ("".equals(infoKey)) {
				String model = sPreferences.getString("model", Build.MODEL);
				String brand = sPreferences.getString("brand", Build.BRAND);
				recoveries = ToolboxApi.getRecoveryListByModel(this, model,
						brand, this.page);
			} else {
				recoveries = ToolboxApi.getRecoveryList(this, infoKey, this.page);
			}

			// Online results are never null, so an empty list here means that the request found
			// nothing or failed.
			if (recoveries == null) {
				recoveries = new ArrayList<RecoveryInfo>();
			}
		}
		return recoveries;
	}

	/**
	 * Empty or null data on page 1 never reaches the adapter; later pages are passed through as
	 * they are.
	 */
	@Override
	public final void setData(List dataList) {
		if (this.page == 1) {
			if ((dataList == null) || (dataList.size() == 0)) {
				// If rows are already shown, for example from before a refresh, they are kept and
				// only a toast is shown; otherwise the empty layout explains whether the network
				// or the model is the cause.
				if (adapter.getCount() == 0) {
					this.emptyLayout.setVisibility(View.VISIBLE);
					if (!NetworkUtils.isNetworkAvailable(this)) {
						errorText.setText("网络连接异常！");
					} else {
						errorText.setText("没有找到该机型recovery");
					}
				} else {
					Toast.makeText(this, "数据获取异常", Toast.LENGTH_SHORT).show();
					this.emptyLayout.setVisibility(View.GONE);
					return;
				}
				return;
			} else {
				this.emptyLayout.setVisibility(View.GONE);
			}
		}
		// firstPage is still true only for the first page that gets here, and the flag is cleared
		// right after.
		adapter.updateData(dataList, firstPage);

		if (this.firstPage) {
			this.firstPage = false;
		}

		// The count is the adapter's total after the update, not the size of this page.
		countText.setText("[此机型共找到" + adapter.getCount() + "个Recovery]");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only resets the counters; the list view fetches the data again.
	 */
	@Override
	public final void refresh() {
		this.firstPage = true;
		this.page = 0;

	}

	/**
	 * The retry button repeats the startup check: online it starts a refresh, offline with an
	 * empty list it first shows the empty layout, and a second press while that layout is visible
	 * shows a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.button:
			boolean connet = NetworkUtils.isNetworkAvailable(this);
			if (connet) {
				loadDataView.startRefresh();
				emptyLayout.setVisibility(View.GONE);
			} else {
				if (adapter.getCount() == 0) {
					if (emptyLayout.getVisibility() != View.VISIBLE) {
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this.getApplicationContext(),
								"  网络连接异常请检查网络!  ", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}

	/**
	 * The adapter is built on the shared items list and attached before the first refresh, so
	 * setData can always call it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.online_recovery);

		emptyLayout = (RelativeLayout) this.findViewById(R.id.relative1);
		errorText = (TextView) this.findViewById(R.id.errortext);
		refreshButton = (Button) this.findViewById(R.id.button);
		productModel = (TextView) this.findViewById(R.id.product_md);
		countText = (TextView) this.findViewById(R.id.count_item);
		backIcon = this.findViewById(R.id.back_icon);
		loadDataView = (TotiPotentListView) super.findViewById(R.id.loaddataview);
		loadDataView.setDataSource(this);
		listView = loadDataView.getListView();
		listView.setDividerHeight(0);

		adapter = new RecoveryAdapter(this, items, handler);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		refreshButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);

		// The label is built from the brand plus the model; an empty model replaces everything
		// with Build.MODEL, so a brand "X" with no model shows only the device model.
		SharedPreferences sp = this.getSharedPreferences("savemodel", MODE_PRIVATE);
		String model = sp.getString("model", "");
		String brand = sp.getString("brand", "");
		if (!"".equals(brand)) {
			productModel.setText(brand);
		}
		if ("".equals(model)) {
			productModel.setText(Build.MODEL);
		} else {
			productModel.append("" + model);
		}
		// The first load starts here only when a network is available; offline the user has to
		// press the retry button.
		boolean connet = NetworkUtils.isNetworkAvailable(this);
		if (connet) {
			loadDataView.startRefresh();
			emptyLayout.setVisibility(View.GONE);
		} else {
			if (adapter.getCount() == 0) {
				if (emptyLayout.getVisibility() != View.VISIBLE) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this.getApplicationContext(),
							"  网络连接异常请检查网络!  ", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// 注册下载状态广播，用于更新列表项的界面
		receiver = new OnlineRecoveryDownloadReceiver(this);
		// The action string must match the one checked in
		// OnlineRecoveryDownloadReceiver.onReceive.
		IntentFilter filter =new IntentFilter();
		filter.addAction("cn.brirovo.qitutoolbox.download.DownloadActivity");
		registerReceiver(receiver, filter);
	
	}

	/**
	 * Pairs with the registration at the end of onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
