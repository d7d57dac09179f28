/*
 * ListView with a footer that holds a load-more button. The footer exists only when the view is
 * built from XML through the two-argument constructor, and every other method does nothing while
 * the button is null. Clicks go to the registered LoadMoreClickListener, with a toast shown when
 * none is set.
 */
package cn.brirovo.qitutoolbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.R;

/**
 * 加载更多listview
 */
public class LoadMoreListView extends ListView implements View.OnClickListener {
	private Button loadMoreButton = null;// 加载更多按钮
	private LoadMoreClickListener loadMoreListener = null;

	public LoadMoreListView(Context context) {
		super(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.load_more_layout, null);
		this.addFooterView(view, null, true);
		// ListView's lookup also searches its footer views, so the button is found right after
		// addFooterView.
		loadMoreButton = (Button) this.findViewById(R.id.btnLoadMore);
		loadMoreButton.setOnClickListener(this);
	}

	// 显示加载更多按钮
	public final void showLoadMoreHint() {
		if (loadMoreButton != null) {
			this.setFooterDividersEnabled(true);
			// The hint is shown on a disabled button, so it shows text but takes no clicks; its
			// parent footer layout is made visible as well.
			loadMoreButton.setEnabled(false);
			loadMoreButton.setText("上拉加载更多");
			loadMoreButton.setVisibility(View.VISIBLE);
			((View) loadMoreButton.getParent()).setVisibility(View.VISIBLE);
		}
	}

	// 显示加载更多状态
	public final void setLoadMoreState(int state) {
		if (loadMoreButton != null) {
			loadMoreButton.setEnabled(false);
			// State 1 hides the button; any other value shows the loading text. The button stays
			// disabled in both cases.
			switch (state) {
			case 1:
				loadMoreButton.setVisibility(View.GONE);
				break;
			default:
				loadMoreButton.setText(this.getResources().getString(
						R.string.hasloading_moreValues));
			}
		}
	}

	// 加载更多按钮点击事件接口
	public final void setOnLoadMoreListener(LoadMoreClickListener listener) {
		this.loadMoreListener = listener;
	}

	// 隐藏加载更多按钮
	public final void hideLoadMore() {
		if (loadMoreButton != null) {
			loadMoreButton.setVisibility(View.GONE);
			this.setFooterDividersEnabled(false);

		}

	}

	// 加载更多按钮点击事件
	public void onClick(View loadMore) {
		if (loadMoreListener != null) {
			this.loadMoreListener.onLoadMoreClick();
		} else {
			Toast.makeText(this.getContext(), "请实现点击加载更多回调函数",
					3).show();
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		return super.onInterceptTouchEvent(event);
	}

}
