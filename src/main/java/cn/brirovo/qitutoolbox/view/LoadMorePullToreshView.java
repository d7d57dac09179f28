/*
 * Inflates a layout holding a PullToRefreshView and a LoadMoreListView and exposes both through
 * getters, so a caller gets the refresh wrapper and its list from one view.
 */
package cn.brirovo.qitutoolbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.brirovo.qitutoolbox.R;

/***
 * 实现下拉刷新和上拉加载的View
 * 
 */
public class LoadMorePullToreshView extends LinearLayout {
	private PullToRefreshView pullToRefreshView = null;
	private LoadMoreListView loadMoreListView = null;
	Context context = null;

	public LoadMorePullToreshView(Context context) {
		super(context);
		this.context = context;
	}

	public LoadMorePullToreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only the XML constructor inflates the layout; after the one-argument constructor both
		// getters return null.
		this.addView(inflater.inflate(
				R.layout.list_loadmore_pulltorefresh, null),
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		// A missing id leaves the field null, and a view of another type throws
		// ClassCastException.
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		loadMoreListView = (LoadMoreListView) findViewById(R.id.lvnewsdata);

	}

	public final PullToRefreshView getPullToRefreshView() {
		return pullToRefreshView;
	}

	public final LoadMoreListView getLoadMoreListView() {
		return this.loadMoreListView;
	}

}
