/*
 * Shows a four-page intro pager of splash images, with a circle indicator bound to it and coloured
 * from the theme.
 */
package edu.alsanex.makereargao.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.SplashAdapter;
import edu.alsanex.makereargao.widget.indicator.CirclePageIndicator;

/**
 * 引导页
 */
public class SplashActivity extends BaseActivity {

    private ViewPager mVp;
    private CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    private void initView() {
        mVp = (ViewPager) findViewById(R.id.vp);
        // ViewPager treats offscreen limits below 1 as 1, so neighbouring pages are still kept in
        // memory.
        mVp.setOffscreenPageLimit(0);
        mVp.setAdapter(new SplashAdapter(mctx, new int[]{R.mipmap.splash_1, R.mipmap.splash_2, R.mipmap.splash_3, R.mipmap.splash_4}));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator must be bound to the pager after the adapter is set, so that it can read
        // the page count.
        mIndicator.setViewPager(mVp);
        mIndicator.setFillColor(getResources().getColor(R.color.theme_default));
        mIndicator.setPageColor(getResources().getColor(R.color.line_bg));
    }
}
