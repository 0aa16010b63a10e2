/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each view is itself the page key, so
 * isViewFromObject is an identity check.
 */
package com.sytadex.go.launcher.golauncherex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {
	private List pageViews;

	public ViewPageAdapter(List pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View page = (View) pageViews.get(position);
		((ViewPager) container).addView(page, 0);
		return page;
	}

	/**
	 * Removing the view lets instantiateItem add it again later, because a view that still has a
	 * parent cannot be added twice.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
