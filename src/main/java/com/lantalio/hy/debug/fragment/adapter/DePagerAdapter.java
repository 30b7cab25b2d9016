/*
 * Pager adapter over a fixed list of ready-made views: showing a page adds its view to the
 * container, and removing the page detaches that same view, which stays in the list for reuse.
 */
package com.lantalio.hy.debug.fragment.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the debug screen, one ready-made view each.
 */
public class DePagerAdapter extends PagerAdapter {

    private List<View> mList;

    public DePagerAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position);
        // A view can have only one parent, so adding a list entry that is still attached elsewhere
        // throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
