/*
 * Welcome screen locked to portrait that waits 1000 ms and then opens MainActivity if a DataBean
 * is stored in Realm, or LoginActivity if none is, and finishes itself. The Realm is opened in
 * onCreate and closed in onDestroy, and the delayed jump is posted on a Handler whose queue is
 * emptied on destroy.
 */
package edu.alsanex.makereargao.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.DataBean;

import io.realm.Realm;

import java.lang.ref.WeakReference;

/**
 * 欢迎页面
 */
public class LaunchActivity extends BaseActivity {

    private ImageView iv_welcome;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_launch);
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
        realm = Realm.getDefaultInstance();
        showWindow();
    }


    private void showWindow() {
        showDeleayNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so showNext cannot run against the closed
        // Realm when the screen is left before the delay ends.
        handler.removeCallbacksAndMessages(null);
        realm.close();
        if (iv_welcome != null) {
            iv_welcome.setBackgroundResource(0);
        }
    }

    private UIHandler handler;

    //延迟跳转
    private void showDeleayNext() {
        handler = new UIHandler(this) {
        };
        // The delay is 2 * 500 = 1000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        }, 2 * 500);
    }

    //判断用户是否登录。
    private void showNext() {
        // A stored user record counts as logged in.
        DataBean bean = realm.where(DataBean.class).findFirst();
        if (bean == null) {
            openActivity(LoginActivity.class);
        } else {
            openActivity(MainActivity.class);
        }
        finish();
    }

    /**
     * Keeps only a weak reference to the activity and handles no messages of its own; it is used
     * just to post the delayed runnable.
     */
    private static class UIHandler extends Handler {
        private WeakReference<Activity> mact;

        private UIHandler(Activity act) {
            mact = new WeakReference<>(act);
        }
    }
}
