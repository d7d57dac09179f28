/*
 * Places a hidden header and footer around a scrollable child and turns over-scroll drags into
 * pull-to-refresh and pull-to-load-more gestures. One value moves everything: the header's
 * topMargin, where -headerHeight hides it, 0 shows it fully, and lower values push the whole
 * column up to reveal the footer. onInterceptTouchEvent decides from the child's scroll position
 * whether to take a drag and sets pullDirection. onTouchEvent then moves the margin and, on
 * release, snaps back or enters the refreshing state and calls the listener.
 */
package cn.brirovo.qitutoolbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;

import java.util.Date;

/**
 * 下拉刷新，上拉加载更多的视图
 * 
 */
public class PullToRefreshView extends LinearLayout {

	private final static String tag = "PullToRefreshView";
	private boolean refreshEnabled = true; // 刷新可用
	private boolean loadEnabled = true; // 读取更多可用

	/**
	 * Holds one of the state constants below; REFRESHING here or in footerState stops
	 * onInterceptTouchEvent from taking a drag.
	 */
	private int headerState; // 刷新状态
	private int footerState; // 加载更多状态
	private int pullDirection; // 拉动方向

	/**
	 * Raw screen Y, which stays stable while this layout shifts under the finger.
	 */
	private int lastTouchY; // 最后一次触摸的Y轴坐标

	private final static int DONE_LOAD = 2; // 拉动或加载完成状态
	private final static int RELEASE_TO_REFRESH = 3; // 释放更新状态
	private final static int REFRESHING = 4; // 正在刷新，正在加载更多状态

	private final static int PULL_TO_REFRESH = 1; // 拉动刷新状态
	private final static int PULL_TO_LOAD_MORE = 0; // 拉动加载更多

	private RotateAnimation flipUpAnimation; // 箭头向上的动画
	private RotateAnimation flipDownAnimation; // 箭头向下的动画

	private View headerView; // 刷新视图

	private ProgressBar headerProgress; // 刷新进度条

	private TextView headerHintText; // 刷新提示文本

	private TextView headerUpdatedText; // 刷新最后更新时间文本

	private int headerHeight; // 刷新头的高

	private ImageView headerArrow; // 刷新图标

	private View footerView; // 加载更多视图

	private ProgressBar footerProgress; // 加载更多进度条

	private TextView footerHintText; // 加载更多提示文本

	private int footerHeight; // 加载更多视图高

	private ImageView footerArrow; // 加载更多图标

	private boolean touchLocked = false;// 触摸是否锁定
	private ScrollView scrollView; // 滚动视图（可选）
	private AdapterView adapterView; // 适配视图（可选）

	private HeaderRefreshListener headerRefreshListener; // 下拉刷新事件

	private FooterRefreshListener footerRefreshListener; // 上拉加载事件

	private LayoutInflater inflater;

	public PullToRefreshView(Context context) {
		super(context);
		initView();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 计算View的尺寸
	 * 
	 * @param child
	 *            View
	 */
	private static void measureChild(View child) {
		// Measures a view before any layout pass so its height is known during construction.
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int w = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int h = layoutParams.height;
		int childHeightSpec;
		// A fixed positive layout height is measured exactly; wrap or match is measured
		// unspecified, which gives the natural height.
		if (h > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(h,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(w, childHeightSpec);
	}

	/**
	 * 计算拉动的距离，返回刷新视图上部边距
	 * 
	 * @param delta
	 * @return topMargin
	 */
	private int applyPullOffset(int delta) {
		// New margin = old + 0.3 × delta, so the header moves at 30% of finger travel: margin -60
		// with delta +20 gives -54. The int cast truncates toward zero.
		LayoutParams layout = (LayoutParams) headerView.getLayoutParams();
		float headMargin = layout.topMargin + 0.3F * delta;
		// In a load-more drag, once the margin is at or above the hidden position, further
		// downward moves are ignored so the header is not pulled into view.
		if ((delta > 0) && (pullDirection == PULL_TO_LOAD_MORE)) {
			if (Math.abs(layout.topMargin) <= headerHeight) {
				return layout.topMargin;
			}
		}
		// In a refresh drag, upward moves are ignored once the header is back at or past fully
		// hidden.
		if ((delta < 0) && (pullDirection == PULL_TO_REFRESH)) {
			if (Math.abs(layout.topMargin) >= headerHeight) {
				return layout.topMargin;
			}
		}
		layout.topMargin = (int) headMargin;
		headerView.setLayoutParams(layout);
		invalidate();
		return layout.topMargin;
	}

	private void initView() {
		// 初始化动画效果
		flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250L);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250L);
		flipDownAnimation.setFillAfter(true);

		// 载入刷新视图
		inflater = LayoutInflater.from(getContext());
		// Inflated against this layout without attaching, so the XML layout params are kept.
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerArrow = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		headerHintText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		measureChild(headerView); // 计算刷新视图尺寸
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				headerHeight);
		params.topMargin = -headerHeight; // 设置位置为该View高的负数，保证在屏幕外
		// Added during construction, so the header is always child 0, ahead of any XML children.
		addView(headerView, params); // 添加进该集合

	}

	/**
	 * 设置topmargin
	 * 
	 * @param topMargin
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * 在视图中找到可滚动的元素：AdapterView和ScrollView
	 */
	private void findScrollableChild() {
		// Runs after the footer is appended, so the count is header + XML children + footer; at
		// least 3 means at least one XML child.
		int count = getChildCount();
		if (count < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		// Stops before the last child, the footer; if several children match a type, the last one
		// wins.
		for (int i = 0; i < count - 1; i++) {
			View childView = getChildAt(i);
			if (childView instanceof AdapterView) {
				adapterView = (AdapterView<?>) childView;
			}
			if (childView instanceof ScrollView) {
				scrollView = (ScrollView) childView;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * 开始刷新
	 */
	public final void startRefreshing() {
		// REFRESHING blocks drags until finishRefresh; margin 0 pins the header fully in view.
		headerState = REFRESHING; // 刷新状态为刷新
		setHeaderTopMargin(0);
		headerArrow.setVisibility(View.GONE);
		headerArrow.clearAnimation();
		headerArrow.setImageDrawable(null);
		headerProgress.setVisibility(View.VISIBLE);
		headerHintText.setText(R.string.pull_to_refresh_refreshing_label);
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh();
		}

	}

	/**
	 * 重置加载更多视图
	 * 
	 * 
	 * @param resultSize
	 */
	public final void resetFooter(int resultSize) {
		// Requires onFinishInflate to have run, since the footer views are created there.
		// Returning footerState to DONE_LOAD re-enables drags, and a resultSize of 0 or less sets
		// the footer to GONE.
		if (resultSize > 0) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
		setHeaderTopMargin(-headerHeight);
		footerArrow.setVisibility(View.VISIBLE);
		footerArrow.setImageResource(R.drawable.goicon);
		footerHintText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);
		footerState = DONE_LOAD;// 设置为加载完成状态

	}

	/**
	 * 设置上拉加载事件
	 * 
	 * @param listener
	 */
	public final void setOnFooterRefreshListener(FooterRefreshListener listener) {
		footerRefreshListener = listener;
	}

	/**
	 * 设置下拉刷新事件
	 * 
	 * @param listener
	 */
	public final void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	/**
	 * 是否允许加载更多，即是否允许上拉
	 * 
	 * @param loadEnabled
	 */
	public final void setLoadEnabled(boolean loadEnabled) {
		this.loadEnabled = loadEnabled;
	}

	/**
	 * 结束刷新
	 */
	public final void finishRefresh() {
		// Hides the header and re-enables drags; the label shows the current time formatted by
		// Date.toLocaleString.
		setHeaderTopMargin(-headerHeight);
		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setImageResource(R.drawable.goicon);
		headerHintText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = DONE_LOAD; // 设置为加载完成状态
		String updateTime = "最近更新:" + new Date().toLocaleString();
		if (updateTime != null) {
			headerUpdatedText.setVisibility(View.VISIBLE);
			headerUpdatedText.setText(updateTime);
		} else {
			headerUpdatedText.setVisibility(View.GONE);
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Created here rather than in initView so it is added after the XML children and ends up
		// last.
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerArrow = (ImageView) footerView
				.findViewById(R.id.pull_to_load_image);
		footerHintText = (TextView) footerView
				.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_load_progress);
		measureChild(footerView);
		footerHeight = footerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				footerHeight);
		addView(footerView, params);
		findScrollableChild();
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Starts true, so an ACTION_MOVE branch that breaks without resetting it intercepts the
		// drag.
		boolean result = true;
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// DOWN is never intercepted, so children still get taps and ordinary scrolls.
			lastTouchY = y;
			result = false;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// Measured from the DOWN position, because lastTouchY is not updated here.
			int deltaY = y - lastTouchY;
			if (headerState == REFRESHING || footerState == REFRESHING) {
				result = false;
				break;
			}
			// For a list, a downward drag means refresh only when item 0 is visible with its top
			// at 0 or within 8 px of the top padding. An upward drag means load-more only when the
			// last item is visible with its bottom inside this view. An empty list is not
			// intercepted.
			if (adapterView != null) {
				if (deltaY > 0) {
					if (!refreshEnabled) {
						result = false;
						break;
					}
					View child = adapterView.getChildAt(0);
					if (child == null) {
						result = false;
						break;
					}
					if (adapterView.getFirstVisiblePosition() == 0
							&& child.getTop() == 0) {
						pullDirection = PULL_TO_REFRESH;
						break;
					}
					int top = child.getTop();
					int padding = adapterView.getPaddingTop();
					if (adapterView.getFirstVisiblePosition() == 0
							&& Math.abs(top - padding) <= 8) {
						pullDirection = PULL_TO_REFRESH;
						break;
					}
				} else if (deltaY < 0) {
					if (!loadEnabled) {
						result = false;
						break;
					}
					View lastChild = adapterView.getChildAt(adapterView
							.getChildCount() - 1);
					if (lastChild == null) {
						// 空Data
						result = false;
						break;
					}
					// 判断最后一个子View的Bottom是否出现在Data中
					if (lastChild.getBottom() <= getHeight()
							&& adapterView.getLastVisiblePosition() == adapterView
									.getCount() - 1) {
						pullDirection = PULL_TO_LOAD_MORE;
						break;
					}
				}
			}
			// 再判断ScrollView
			if (scrollView != null) {
				View child = scrollView.getChildAt(0);
				if (deltaY > 0 && scrollView.getScrollY() == 0) {
					pullDirection = PULL_TO_REFRESH;
					result = true;
				} else if (deltaY < 0
						&& child.getMeasuredHeight() <= getHeight()
								+ scrollView.getScrollY()) {
					pullDirection = PULL_TO_LOAD_MORE;
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
			break;
		default: {
			result = false;
		}
		}
		return result;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (touchLocked) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			int deltaY = y - lastTouchY;
			if (pullDirection == PULL_TO_REFRESH) {
				Log.i(tag, " pull down!parent view move!");
				int topMargin = applyPullOffset(deltaY);
				// Header fully shown (margin ≥ 0) switches once to the release hint and
				// RELEASE_TO_REFRESH; partly shown returns to the pull hint and DONE_LOAD.
				if (topMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
					headerHintText
							.setText(R.string.pull_to_refresh_release_label);
					headerUpdatedText.setVisibility(View.VISIBLE);
					headerArrow.clearAnimation();
					headerArrow.startAnimation(flipUpAnimation);
					headerState = RELEASE_TO_REFRESH;// 状态为释放更新状态
				} else if (topMargin < 0 && topMargin > -headerHeight) {// 拖动时没有释放
					headerArrow.clearAnimation();
					headerArrow.startAnimation(flipUpAnimation);
					headerHintText.setText(R.string.pull_to_refresh_pull_label);
					headerState = DONE_LOAD; // 状态为下拉状态
				}

			} else if (pullDirection == PULL_TO_LOAD_MORE) {
				Log.i(tag, "pull up!parent view move!");
				int topMargin = applyPullOffset(deltaY);
				// The footer is fully revealed once the margin is headerHeight + footerHeight
				// below 0: with heights 60 and 50, a margin of -110 or lower arms the load.
				if (Math.abs(topMargin) >= headerHeight + footerHeight
						&& footerState != RELEASE_TO_REFRESH) {
					footerHintText
							.setText(R.string.pull_to_refresh_footer_release_label);
					footerArrow.clearAnimation();
					footerArrow.startAnimation(flipUpAnimation);
					footerState = RELEASE_TO_REFRESH; // 状态改为释放加载
				} else if (Math.abs(topMargin) < headerHeight + footerHeight) {
					footerArrow.clearAnimation();
					footerArrow.startAnimation(flipUpAnimation);
					footerHintText
							.setText(R.string.pull_to_refresh_footer_pull_label);
					footerState = DONE_LOAD; // 状态改为上拉状态
				}
			}
			// Updated after each move, so later moves add only their own delta.
			lastTouchY = y;
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// On release, the margin alone decides: refresh starts only with the header fully
			// shown, and anything less snaps back to -headerHeight.
			int topMargin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
			if (pullDirection == PULL_TO_REFRESH) {
				if (topMargin >= 0) {// 开始刷新
					startRefreshing();
				} else {// 还没有执行刷新，重新隐藏
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullDirection == PULL_TO_LOAD_MORE) {
				if (Math.abs(topMargin) >= headerHeight + +footerHeight) {
					// 开始执行footer 刷新
					footerState = REFRESHING;
					// Pins the margin so the footer stays visible while loading; REFRESHING blocks
					// drags until resetFooter.
					setHeaderTopMargin(-(headerHeight + footerHeight));
					footerArrow.setVisibility(View.GONE);
					footerArrow.clearAnimation();
					footerArrow.setImageDrawable(null);
					footerProgress.setVisibility(View.VISIBLE);
					footerHintText
							.setText(R.string.pull_to_refresh_footer_refreshing_label);
					if (footerRefreshListener != null) {
						footerRefreshListener.onFooterRefresh();
					}
				} else {
					// 还没有执行刷新，重新隐藏
					setHeaderTopMargin(-headerHeight);
				}
			}
		}
			break;
		}
		return super.onTouchEvent(event);
	}
}
