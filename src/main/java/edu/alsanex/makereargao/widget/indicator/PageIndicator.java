/*
 * Contract for a page indicator bound to a ViewPager; as a page change listener itself, it
 * receives the pager's events, while callers attach their own listener through
 * setOnPageChangeListener.
 */
package edu.alsanex.makereargao.widget.indicator;

import android.support.v4.view.ViewPager;

/**
 * 必须是Viewpager提供了setOnPageChangeListener，才能使用ViewPageIndicator
 * 本质上ViewPageIndicator实现了Viewpager的接口，帮助viewpager实现指示效果
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);
	
    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
