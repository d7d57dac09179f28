/*
 * Combines a pull-to-refresh wrapper and a load-more list into one view and connects them to a
 * LoadMoreController. It registers itself as header, footer and load-more-click listener and as
 * the controller's ListDataSource. A pull down calls PagedDataHost.refresh and then startLoad; a
 * pull up or a button click calls loadWithoutTimeout. Data requests and results go straight to the
 * PagedDataHost set through setDataSource.
 */
package cn.brirovo.qitutoolbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.brirovo.qitutoolbox.R;

import java.util.List;

public class TotiPotentListView extends LinearLayout implements LoadMoreClickListener,FooterRefreshListener,HeaderRefreshListener,ListDataSource{
	Context context = null;
	LoadMorePullToreshView pullToreshContainer = null;
	public PullToRefreshView refreshView = null;
	public LoadMoreListView listView = null;
	private LoadMoreController presenter = null;
	BaseAdapter adapter = null;
	/**
	 * Must be set before any refresh, load or data call, since those methods use it without a null
	 * check.
	 */
	private PagedDataHost dataSource = null; // 数据获取提供
	 
	public TotiPotentListView(Context context) {
		super(context);
		this.context = context;
	}

	public TotiPotentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the XML constructor builds the children; after the one-argument constructor every
		// field stays null.
		this.addView(inflater.inflate(R.layout.loadataview_layout, null));
		//初始化listview
		pullToreshContainer = (LoadMorePullToreshView) findViewById(R.id.lmpView);
		refreshView = pullToreshContainer.getPullToRefreshView();
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = pullToreshContainer.getLoadMoreListView();
		this.listView.setOnLoadMoreListener(this);
		// The load-more button starts hidden.
		this.listView.hideLoadMore();
		// 初始化ListView Presenter
		presenter = new LoadMoreController(context, refreshView,listView);
		presenter.setDataSource(this);
		
	}

	// -------------处理加载更多点击事件----------------
	public final void onLoadMoreClick() {
		presenter.loadWithoutTimeout();
	}
	
   /**
   * 设置加载数据的提供
   * 
   * @param dataSource
   */
	public final void setDataSource(PagedDataHost dataSource) {
		this.dataSource = dataSource;
	}
	
	// 设置加载的数据
	public final void onDataLoaded(List data) {
		dataSource.setData(data);
	}

	// -------上拉加载更多------------
	@SuppressWarnings("unchecked")
	public final void onFooterRefresh() {
		presenter.loadWithoutTimeout();
	}

	// -------下拉刷新------------
	@SuppressWarnings("unchecked")
	public final void onHeaderRefresh() {
		dataSource.refresh();
		presenter.startLoad();
	}
	@SuppressWarnings("unchecked")
	public final List loadData() {
		return dataSource.getData();
	}
   
	public final LoadMoreListView getListView(){
		return listView;
	}

	// 设置开启加载中状态
	public final void startRefresh() {
		// Shows the header in its refreshing state; through the listener registered above, this
		// also runs onHeaderRefresh.
		refreshView.startRefreshing();

	}
	}
