/*
 * Shows a web page given by the `url` intent extra, with a progress dialog while it loads, and can
 * share that URL through `JShareInterface` from a popup menu. Share results come back through
 * `mPlatActionListener`, which posts a message to `handler`. The handler then shows the toast and
 * closes the dialog on the thread that created it. `onDestroy` clears and nulls the handler, and
 * each listener callback checks for null, so results that arrive after the screen is gone are
 * dropped.
 */
package edu.alsanex.makereargao.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

import edu.alsanex.makereargao.R;

import java.util.HashMap;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MessageDetailActivity";
    private TextView mBack;
    private TextView mShare;
    private WebView mWv;
    private PopupWindow pop;
    private View bgview;
    private String title;
    private String url;
    private TextView mTvTitle;
    private boolean pro;
    /**
     * Created without a Looper during field setup, so it is bound to the thread that builds the
     * activity, and its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each share callback puts its result text in `obj`, and this is the only thing read
            // back.
            String toastMsg = (String) msg.obj;
            showToast(toastMsg);
            dismissPD();
        }
    };
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            // Null once `onDestroy` has run; the check stops results from being posted to a
            // finished screen.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享成功";
                handler.sendMessage(message);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                // The error's message is appended to the failure text.
                message.obj = "分享失败:" + error.getMessage();
                handler.sendMessage(message);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享取消";
                handler.sendMessage(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The extras must be read before `initView`, which loads `url` and picks the title from
        // `pro`.
        initdata();
        // The popup must exist before any click can reach `showAndHidePop`.
        initPop();
        initView();
    }

    private void initdata() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // `pro` only picks the title text; without the extra it is false.
        pro = getIntent().getBooleanExtra("pro",false);
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mShare = (TextView) findViewById(R.id.share);
        mShare.setOnClickListener(this);
        mWv = (WebView) findViewById(R.id.wv);
        WebSettings settings = mWv.getSettings();
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        Log.d(TAG, "initView: +++899+"+url);
        mWv.loadUrl(url);
        mWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog stays up until the page reports at least 90 percent progress. Every
                // lower progress update calls `showPD` again.
                if (newProgress < 90) {
                    showPD("加载中");
                } else {
                    dismissPD();
                }
            }
        });
        bgview = findViewById(R.id.bgview);
       if(pro){
           mTvTitle.setText("作品详情");
           mShare.setVisibility(View.GONE);
       }else{
           mTvTitle.setText("资讯详情");
           mShare.setVisibility(View.GONE);
       }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                showAndHidePop();
                break;
            // The three share targets come from the popup's own views, which `initPop` wires to
            // this same listener.
            case R.id.wb:
                shareContent(0);
                break;
            case R.id.wx://SinaWeibo,Wechat,QQ
                shareContent(1);
                break;
            case R.id.qq:
                shareContent(2);
                break;
        }
    }

    private void shareContent(int i) {
        // Closing the popup also hides `bgview` through its dismiss listener.
        pop.dismiss();
        ShareParams parms = new ShareParams();
        parms.setUrl(url);
        parms.setTitle(title);
        // Share type 3 is passed to `ShareParams`, alongside the page URL and title.
        parms.setShareType(3);
        String plat;
        // 0 maps to SinaWeibo, 1 to Wechat, and any other value to QQ, matching the ids in
        // `onClick`.
        if (i == 0) {
            plat = "SinaWeibo";
        } else if (i == 1) {
            plat = "Wechat";
        } else {
            plat = "QQ";
        }
        JShareInterface.share(plat, parms, mPlatActionListener);
    }

    private void showAndHidePop() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            // `bgview` is shown behind the popup and hidden again by the dismiss listener, however
            // the popup closes.
            bgview.setVisibility(View.VISIBLE);
            pop.showAtLocation(mWv, Gravity.CENTER, 0, 0);
        }
    }

    private void initPop() {
        View view = View.inflate(mctx, R.layout.pop_share, null);
        view.findViewById(R.id.wb).setOnClickListener(this);
        view.findViewById(R.id.wx).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setFocusable(true);
        // A background drawable is set so that outside touches can close the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgview.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any result messages still in the queue; setting the field to null makes later
            // share callbacks skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
