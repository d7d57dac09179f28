package cn.brirovo.qitutoolbox.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 
	 * ViewPager适配器
	 */
	public final class MainPagerAdapter extends PagerAdapter {
		
		/**
		 * Pages are fixed view objects that are reused, and each view is its own page key.
		 */
		final MainActivity activity;
		
		@SuppressWarnings("rawtypes")
		private List pages;

		/**
		 * 需要适配的视图集合
		 */
		@SuppressWarnings("rawtypes")
		public MainPagerAdapter(MainActivity mainActivity, List pages) {
			activity = mainActivity;
			this.pages = pages;
		}

		/**
		 * 销毁position位置的界面
		 * @param container 视图容器  
		 * @param position  要显示的位置(即页面位置)
		 * @param object    要销毁的对象
		 */
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			// The view is removed from the container but kept in the list, so instantiateItem adds
			// the same instance back later.
			container.removeView((View) this.pages.get(position));
		}

		/**
		 * 获取要滑动的界面数量
		 * @return 返回页面数量
		 */
		public final int getCount() {
			return this.pages.size();
		}

		/**
		 * 当ViewPager需要一个页面时调用此方法
		 * @param container 视图容器
		 * @param position 要显示的位置
		 * 此方法特点是1.创建一个页面    2.加入到ViewGroup中    3.返回一个与页面相关的对象
		 */
		public final Object instantiateItem(ViewGroup container, int position) {
			container.addView((View) this.pages.get(position), 0);
			return this.pages.get(position);
		}

		/**
		 * 滑动的视图和销毁的对象是否一致
		 */
		public final boolean isViewFromObject(View view, Object object) {
			// This holds because instantiateItem returns the page view itself.
			return view == object;
		}
	}
