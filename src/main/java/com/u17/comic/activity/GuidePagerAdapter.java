/*
 * Serves a fixed list of prebuilt guide views to a ViewPager through the View-container
 * PagerAdapter callbacks. Each page object is the view itself, so instantiateItem adds and returns
 * the view and isViewFromObject compares by identity. No state is saved or restored.
 */
package com.u17.comic.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class GuidePagerAdapter extends PagerAdapter{

	final FirstActivity activity;
	
	private List<View> views = null;
    public GuidePagerAdapter(FirstActivity activity,List views) {
		super();
		this.activity = activity;
        this.views = views;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final int getCount() {
        // A null list yields zero pages instead of failing.
        return (views != null) ? views.size() : 0;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
    	return null;
    }

    @Override
    public final void startUpdate(View container) {
    }

}
