/*
 * Loads one page from the controller's ListDataSource in the background, then on the UI thread
 * applies the result to the controller's list, footer and empty views before handing it to
 * onDataLoaded.
 */
package cn.brirovo.qitutoolbox.view;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

public final class LoadTask extends AsyncTask {
	final LoadMoreController controller;

	public LoadTask(final LoadMoreController controller) {
		super();
		this.controller = controller;
	}

	/**
	 * volatile because the UI thread clears it through onCancelled while doInBackground reads it
	 * on a worker thread.
	 */
	private volatile boolean active = true;

	private boolean running = false;

	@Override
	protected final Object doInBackground(final Object... args) {

		ListDataSource dataSource = this.controller.dataSource;
		List data = dataSource.loadData();
		// A task deactivated during loadData returns null, which onPostExecute treats as zero
		// items.
		if (active) {
			return data;
		}
		return null;
	}

	@Override
	protected final void onCancelled() {

		super.onCancelled();
		active = false;
		running = false;
	}

	@Override
	protected final void onPostExecute(final Object data) {

		super.onPostExecute(data);
		// Drops the pending 25-second timeout posted by startLoad.
		this.controller.timeoutHandler.removeMessages(1);
		int dataSize = 0;
		List<Object> listData = (List<Object>) data;
		if (null != listData) {
			dataSize = listData.size();
		}
		if (null != this.controller.refreshView) {
			this.controller.refreshView.resetFooter(dataSize);
		}
		// A full page of 20 or more items, say 20, keeps load-more on; fewer, say 12, marks the
		// last page, so the hint is hidden and loading disabled.
		if (dataSize > 0) {
			// 有数据
			if (dataSize >= 20) {
				// 可能还有更多
				this.controller.showLoadMore();
				if (this.controller.loadMoreEnabled
						&& null != this.controller.refreshView) {
					this.controller.refreshView.setLoadEnabled(true);
				}
			} else {
				// 没有更多了
				this.controller.hideLoadMore();
				if (null != this.controller.refreshView) {
					this.controller.refreshView.setLoadEnabled(false);
				}
			}
			if (this.controller.emptyView != null) {
				this.controller.emptyView.setVisibility(View.GONE);
			}
			if (this.controller.listView != null) {
				this.controller.listView.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != this.controller.refreshView) {
				this.controller.refreshView.setLoadEnabled(false);
			}
			// 获取更多失败的话，不重置加载更多状态
			if (this.controller.page != 1) {
				this.controller.hasMore();
			}
			this.controller.hideLoadMore();
		}
		// 第一页，重置空数据界面
		if (this.controller.page == 1) {
			this.controller.updateEmptyState(dataSize);
			if (null != this.controller.refreshView) {
				this.controller.refreshView.finishRefresh();

			}
		}
		ListDataSource dataSource = this.controller.dataSource;
		// Called even when data is null or empty, so the data source must accept null.
		dataSource.onDataLoaded(listData);
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();

		active = true;
		running = true;
		// page is 0 after startLoad, so that task runs as page 1; page 2 and above hide the hint
		// while loading.
		this.controller.page++;
		if (this.controller.page > 1) {
			this.controller.hideLoadMore();
		}
		if (null != this.controller.listView) {
			this.controller.listView.setLoadMoreState(this.controller.page);
			this.controller.listView.setFooterDividersEnabled(false);
		}
	}

}
