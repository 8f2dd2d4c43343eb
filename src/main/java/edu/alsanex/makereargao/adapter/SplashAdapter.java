/*
 * Feeds a ViewPager of intro pages, inflating one item_splash view per image resource. Only the
 * last page shows the enter button. Pressing it records that the intro was seen, starts
 * MainActivity and finishes the hosting activity, so the intro is not left on the back stack.
 */
package edu.alsanex.makereargao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.utils.PreferencesUtils;

/**
 * 引导页适配器，最后一页的按钮进入首页
 */
public class SplashAdapter extends PagerAdapter {

    /**
     * Must be an Activity, because the enter button casts it in order to finish the screen.
     */
    private Context ctx;
    private int[] images;

    public SplashAdapter(Context ctx, int[] images) {
        this.ctx = ctx;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated on every call. The same object is returned and later removed in
        // destroyItem, which is what isViewFromObject compares against.
        View view = View.inflate(ctx, R.layout.item_splash, null);
        ((ImageView) view.findViewById(R.id.iv)).setImageResource(images[position]);
        View enter = view.findViewById(R.id.bt_enter);
        // With three images, only position 2 gets the button and its click listener.
        if (position == images.length - 1) {
            enter.setVisibility(View.VISIBLE);
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //引导页只显示一次
                    PreferencesUtils.putBoolean(ctx, "isFirst", false);
                    ctx.startActivity(new Intent(ctx, MainActivity.class));
                    ((Activity) ctx).finish();
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
