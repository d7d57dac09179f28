/*
 * Coordinates paged loading for a list inside a PullToRefreshView. startLoad resets the page
 * counter, replaces the current LoadTask and arms a 25-second timeout message that
 * LoadTimeoutHandler turns into deactivating that task. LoadTask increments page before loading,
 * then updates the footer, the load-more hint and the empty view through this controller. The
 * ListDataSource must be set before any load, since LoadTask reads it in both its background and
 * UI steps.
 */
package cn.brirovo.qitutoolbox.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;

public final class LoadMoreController {

	PullToRefreshView refreshView;
	LoadMoreListView listView;
	ListDataSource dataSource;
	View emptyView;
	private Context context;
	int page = 0;
	LoadTask loadTask = new LoadTask(this);
	// 是否显示无数据界面
	private boolean noDataEnabled = false;

	// 无数据时候的提示文字
	private String noDataText = "抱歉!暂无数据!";

	// 无数据默认图片
	private int noDataImage = R.drawable.nodata_default;
	// 是否允许加载更多
	boolean loadMoreEnabled = true;
	// 是否还有更多
	private boolean hasMore = true;

	Handler timeoutHandler = new LoadTimeoutHandler(this);
	public LoadMoreController(Context cxt, PullToRefreshView refreshView,
			AbsListView listView) {
		this.refreshView = refreshView;
		this.context = cxt;
		// listView stays null unless the given view is a ListView that is also a LoadMoreListView;
		// a failing cast is swallowed, and the hide and show methods then do nothing.
		if (null != listView) {
			if (listView instanceof ListView) {
				try {
					this.listView = (LoadMoreListView) listView;
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 更新空数据界面
	 *
	 * @param dataSize
	 *            数据条数
	 */
	public final void updateEmptyState(int dataSize) {
		// Does nothing while noDataEnabled is false, its default. The empty view is inflated and
		// added to refreshView once, then its visibility is toggled against listView, which must
		// be non-null here.
		if (noDataEnabled) {
			if (emptyView == null) {
				emptyView = LayoutInflater.from(context).inflate(
						R.layout.comment_no_data_layout, null);
				TextView tNoDataTxt = (TextView) emptyView
						.findViewById(R.id.tvNotDataTxt);
				tNoDataTxt.setText(noDataText);
				ImageView iNoDataDefaultImg = (ImageView) emptyView
						.findViewById(R.id.ivNotDataDefaultImg);
				iNoDataDefaultImg.setImageResource(noDataImage);
				refreshView.addView(emptyView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			}

			if (dataSize > 0) {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			refreshView.resetFooter(dataSize);

		}
	}

	public final void setDataSource(ListDataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 判断数据是否还有更多
	 *
	 * @return 是否还有更多
	 */
	public final boolean hasMore() {

		return hasMore;
	}

	public final void startLoad() {

		if (NetworkUtils.isNetworkAvailable(context)) {
			// Reset to 0 so the new task's onPreExecute makes it page 1, which LoadTask treats as
			// a fresh load.
			page = 0;
			loadTask.onCancelled();
			loadTask = new LoadTask(this);
			// Above API 10 the thread pool executor lets the new task run in parallel rather than
			// queue behind earlier tasks.
			if (Build.VERSION.SDK_INT > 10) {
				loadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				loadTask.execute(new Void[0]);
			}

			Message msg = new Message();
			msg.what = 1;
			// LoadTask.onPostExecute removes what 1, so this timeout only fires when loading takes
			// longer than 25000 ms.
			timeoutHandler.sendMessageDelayed(msg, 25000);
		}
		else {
			Toast.makeText(context,
					R.string.network_error,
					3).show();
			if (refreshView != null) {
				refreshView.finishRefresh();
			}
		}
	}

	/**
	 * 没有限制的加载
	 */
	public final void loadWithoutTimeout() {

		// Neither resets page, replaces loadTask nor arms the timeout, so each call loads the next
		// page, for example page 1 becomes 2.
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (Build.VERSION.SDK_INT > 10) {
				new LoadTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				new LoadTask(this).execute(new Void[0]);
			}
		}
		else {
			Toast.makeText(context,
					R.string.network_error,
					3).show();
		}
	}

	/**
	 * 隐藏加载更多
	 */
	public final void hideLoadMore() {

		if (null != listView && loadMoreEnabled) {
			listView.hideLoadMore();
		}
	}

	/**
	 * 显示加载更多
	 */
	public final void showLoadMore() {

		if (null != listView && loadMoreEnabled) {
			listView.showLoadMoreHint();
		}
	}

}
