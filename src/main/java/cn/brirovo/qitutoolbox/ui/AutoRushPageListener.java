/*
 * Reacts to page changes on the ROM screen. It first clears all tabs, then marks the tab for the
 * new page as selected. It writes that page's list size into the count text and stores the tab's
 * id in selectedId.
 */
package cn.brirovo.qitutoolbox.ui;

import android.support.v4.view.ViewPager;

import cn.brirovo.qitutoolbox.R;

public final class AutoRushPageListener implements ViewPager.OnPageChangeListener{

    final AutoRushActivity activity;
    public AutoRushPageListener(AutoRushActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.resetTabs();
        // Page 0 is the market list and page 1 the local list. Any other position only leaves the
        // tabs reset. For page 0, refreshMarketRoms is called before the market adapter's count is
        // read.
        switch (position) {
            case 0:
            AutoRushActivity.refreshMarketRoms(this.activity);
            this.activity.marketButton.setSelected(true);
            this.activity.countText.setText("[此机型在ROM市场共找到" + this.activity.marketAdapter.getCount() + "个ROM包]");
            this.activity.selectedId = R.id.market_btn;
            break;
            case 1:
            this.activity.localButton.setSelected(true);
            this.activity.countText.setText("[SD卡根目录找到" + this.activity.localAdapter.getCount() + "个ROM]");
            this.activity.selectedId = R.id.local_btn;
            break;
            default:
            break;
        }
    }

}
