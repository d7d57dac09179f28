/*
 * Feeds a fixed list of prebuilt page views to a ViewPager. Each page object is the View itself:
 * instantiateItem adds and returns the view at that position, and isViewFromObject matches by
 * identity.
 */
package cn.brirovo.qitutoolbox.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class AutoRushPagerAdapter extends PagerAdapter {
    private List views;
    final AutoRushActivity activity;

    public AutoRushPagerAdapter(AutoRushActivity activity, List views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removes the same view instance that instantiateItem added for this position, so the list
        // must not change while the pager shows it.
        container.removeView((View)this.views.get(position));
    }

    @Override
    public final int getCount()
    {
        return this.views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        container.addView((View)this.views.get(position), 0);
        return this.views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
