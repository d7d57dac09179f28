/*
 * Keeps the main screen's tab bar and title in step with the ViewPager. On each page selection it
 * clears every tab, marks the tab for the new page, sets the title and stores that tab's view id
 * in currentTabId.
 */
package cn.brirovo.qitutoolbox.ui;

import android.support.v4.view.ViewPager;

import cn.brirovo.qitutoolbox.R;

/**
 *  ViewPager 页面切换  监听类
 */
public final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MainActivity activity;

	public MainPageChangeListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * 页面切换后调用  position : 切换后的页面
	 *              [切换成功事件]
	 */
	public final void onPageSelected(int position) {
		// Clearing first leaves at most one tab selected; a position outside 0 to 2 leaves all
		// tabs cleared and currentTabId unchanged.
		activity.clearTabSelection();
		switch (position) {
		case 0:
			activity.toolTab.setSelected(true);
			activity.titleText.setText("万能工具箱");
			activity.currentTabId = R.id.tab_tool;
			break;
		case 1:
			activity.rushromTab.setSelected(true);
			activity.titleText.setText("刷机教程");
			activity.currentTabId = R.id.tab_rushrom;
			// Reloads the tutorial page when "webreload" is set.
			MainActivity.reloadRushromPage(activity);
			break;
		case 2:
			activity.settingTab.setSelected(true);
			activity.titleText.setText("软件设置");
			activity.currentTabId = R.id.tab_setting;
			break;
		}
	}

	/**
	 * 页面滑动状态改变事件   0 : ViewPager页面切换初始状态,无滑动动作;
	 *                  1 : 手指做了拖拽动作;
	 *                 2 : 手指放开 ViewPager 自动完成页面切换的过程
	 */
	public final void onPageScrollStateChanged(int state) {

	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
}
