/*
 * Pager adapter over a fixed list of prebuilt page views; each page's key object is the view
 * itself.
 */
package com.yy.android.oralpractice.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class SplashPagerAdapter extends PagerAdapter {

    private ArrayList<View> pages;

    final SplashActivity activity;

    public SplashPagerAdapter(SplashActivity activity, ArrayList pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than failing.
        return pages !=null?pages.size():0;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        // 将一个VIEW添加进ViewPager中，并将他返回给框架
        ((ViewPager) view).addView(pages.get(position), 0);
        // Returning the view itself lets isViewFromObject match it by identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // This works only because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        // 移除一个View对象
        ((ViewPager) view).removeView(pages.get(position));
    }
}
