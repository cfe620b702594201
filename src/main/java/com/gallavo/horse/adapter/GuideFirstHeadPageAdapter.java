/*
 * Pages through a fixed list of views and wraps around: with more than one view the count is
 * Integer.MAX_VALUE and each position maps to the view at position % size, so with three views
 * position 7 shows view 1.
 */
package com.gallavo.horse.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideFirstHeadPageAdapter extends PagerAdapter {

    private List<View> views;

    public GuideFirstHeadPageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size() == 1 ? views.size() : Integer.MAX_VALUE;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (views.size() == 1) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        } else {
            // With few views the same view can be asked for at two live positions, such as
            // positions 1 and 3 of two views; addView then throws because the view already has a
            // parent, and the catch drops that while the view is still returned.
            try {
                ((ViewPager) container).addView(views.get(position % views.size()), 0);
            } catch (Exception e) {
            }
            return views.get(position % views.size());
        }
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views.size() == 1) {
            container.removeView(views.get(position));
        } else {
            container.removeView(views.get(position % views.size()));
        }
    }

}
