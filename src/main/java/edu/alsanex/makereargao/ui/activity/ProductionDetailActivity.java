/*
 * Shows one work's details. onCreate binds the views and then posts the "worksId" extra to the
 * detail endpoint. The JSON reply is parsed with Gson, and initInfo fills the cover image, names,
 * intro and a two-column team grid. initInfo also stores worksDetailPath in url, which the detail
 * button later hands to MessageDetailActivity. The back view closes the screen, and the arrow and
 * its label toggle the team grid through the show flag.
 */
package edu.alsanex.makereargao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.TeamAdapter;
import edu.alsanex.makereargao.bean.ProductionDetailBean;
import edu.alsanex.makereargao.utils.HttpUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 作品详情
 */
public class ProductionDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ProductionDetailActivit";
    private TextView mBack;
    private TextView mTvTitle;
    private ImageView mBgImg;
    private TextView mTvName;
    private TextView mTvSchool;
    private TextView mTvopen;
    private ImageView mIvOpen;
    private RecyclerView mRlv;
    private Button mProDetail;
    /**
     * Id of the work to display, read from the launching intent; it is 0 when the "worksId" extra
     * is absent, and that 0 is still sent to the server.
     */
    private int workId;
    private TextView mProTro;
    //作品详情页地址
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById lookup depends
        // on it.
        setContentView(R.layout.activity_pro_detail);
        // Views are bound before the request starts, so the response callback always has non-null
        // fields to write into.
        initView();
        initdata();
    }

    private void initdata() {
        workId = getIntent().getIntExtra("worksId", 0);
        showPD("加载中");
        // Async POST tagged with this activity, with a 5-second connect timeout; the progress
        // dialog shown just above is dismissed in both callbacks.
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.PRO_DETAIL).tag(this).connTimeOut(5000L)
                .params("worksId", workId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: ++55+" + s);
                        // Success is detected by a substring match on the raw body against the
                        // net_success string resource, not by parsing a status field; any other
                        // body is reported as a timeout.
                        if (s.contains(getString(R.string.net_success))) {
                            //网络可用
                            ProductionDetailBean detailBean = new Gson().fromJson(s, ProductionDetailBean.class);
                            // Only the data part of the parsed reply is passed on; initInfo reads
                            // it without any null checks.
                            initInfo(detailBean.data);
                        } else {
                            //连接超时
                            showToast(getString(R.string.net_out_time));
                        }
                        // Runs after either branch, so the dialog closes whether or not the body
                        // matched.
                        dismissPD();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        //连接超时
                        showToast(getString(R.string.net_out_time));
                        dismissPD();
                    }
                });
    }

    private void initInfo(ProductionDetailBean.DataBean detailBean) {
        // If the cover image fails to load, Glide shows bg_error in its place.
        Glide.with(mctx).load(detailBean.worksImg).error(R.mipmap.bg_error).into(mBgImg);
        mTvSchool.setText(detailBean.schoolName);
        mTvName.setText(detailBean.worksName);
        mProTro.setText(detailBean.worksIntro);
        // Saved for the pro_detail button; until this runs, url is null and a tap forwards null.
        url = detailBean.worksDetailPath;
        // The team list is handed to TeamAdapter as a new adapter on each call; the grid's layout
        // manager was already set in initView.
        mRlv.setAdapter(new TeamAdapter(mctx, detailBean.userList));
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("作品详情");
        mBgImg = (ImageView) findViewById(R.id.bg_img);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSchool = (TextView) findViewById(R.id.tv_school);
        mTvopen = (TextView) findViewById(R.id.tv_open);
        mTvopen.setOnClickListener(this);
        mIvOpen = (ImageView) findViewById(R.id.iv_open);
        mIvOpen.setOnClickListener(this);
        mRlv = (RecyclerView) findViewById(R.id.rlv);
        // Team members are laid out two per row.
        mRlv.setLayoutManager(new GridLayoutManager(mctx, 2));
        mProDetail = (Button) findViewById(R.id.pro_detail);
        mProTro = (TextView) findViewById(R.id.pro_tro);
        mProDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_open:
            // The label and the arrow icon share one handler, so tapping either one toggles the
            // team list.
            case R.id.iv_open:
                //显示或隐藏团队
                showAndHide();
                break;
            case R.id.pro_detail:
                //作品详情
                Intent intent = new Intent(this, MessageDetailActivity.class);
                intent.putExtra("url", url);
                // The "pro" flag is sent so MessageDetailActivity can tell that it was opened from
                // a work's detail page.
                intent.putExtra("pro", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Tracks whether the team list is currently expanded; it starts false, so the first tap shows
     * the list.
     */
    private boolean show;

    /**
     * Sets the visibility and the arrow icon from the current state and then flips the flag. For
     * example, with show false the list becomes VISIBLE, the arrow points down, and show becomes
     * true.
     */
    private void showAndHide() {
        if (show) {
            mRlv.setVisibility(View.GONE);
            mIvOpen.setImageResource(R.mipmap.arrow_right);
        } else {
            mIvOpen.setImageResource(R.mipmap.arrow_down);
            mRlv.setVisibility(View.VISIBLE);
        }
        show = !show;
    }
}
