/*
 * Shows the signed-in user's profile, taken from the first stored DataBean in Realm, and lets the
 * user change the avatar, fold or unfold the course list, or log out. The Realm instance is opened
 * in onCreate and closed in onDestroy, and every query and transaction here goes through it.
 * Changing the avatar is a round trip: changeHeader starts ExitFromSettings, onActivityResult
 * reads the "filename" extra, updateHeader uploads that file, and dealHeader saves the server's
 * path. Logging out closes every window through UIManager, deletes the user, history and product
 * records, then opens LoginActivity.
 */
package edu.alsanex.makereargao.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.PersonAdapter;
import edu.alsanex.makereargao.bean.DataBean;
import edu.alsanex.makereargao.bean.HistoryBean;
import edu.alsanex.makereargao.bean.ProductBean;
import edu.alsanex.makereargao.ui.view.CircleImageView;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.UIManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详细信息
 */

public class InfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opened in onCreate before initdata queries it and closed in onDestroy, so no query or
     * transaction may run after the activity is destroyed.
     */
    private Realm realm;
    /**
     * The first DataBean found is treated as the current user; its fields fill the views, and it
     * is later changed in dealHeader or deleted in clearUser.
     */
    private DataBean bean;

    private TextView mBack;

    private CircleImageView mHeader;
    private TextView mTvPhone;
    private TextView mTvName;
    private TextView mTvSchool;

    private TextView mExit;

    private TextView mTvNum;
    private ImageView mIvShow;
    private RecyclerView mRlv;

    private PercentRelativeLayout mChangeHeader;
    private PercentRelativeLayout mChangePwd;
    private PercentRelativeLayout mRlShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_info);
        // The Realm has to exist before initdata runs, and initView has to run first because
        // initdata writes into the views it finds.
        realm = Realm.getDefaultInstance();

        initView();
        initdata();
    }

    //初始化view
    private void initView() {
        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        mHeader = (CircleImageView) findViewById(R.id.header);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSchool = (TextView) findViewById(R.id.tv_school);

        mExit = (TextView) findViewById(R.id.exit);
        mExit.setOnClickListener(this);

        mTvNum = (TextView) findViewById(R.id.tv_num);
        mIvShow = (ImageView) findViewById(R.id.iv_show);
        mRlv = (RecyclerView) findViewById(R.id.rlv);
        mRlv.setLayoutManager(new LinearLayoutManager(mctx));

        //修改头像
        mChangeHeader = (PercentRelativeLayout) findViewById(R.id.change_header);
        mChangeHeader.setOnClickListener(this);

        //修改密码
        mChangePwd = (PercentRelativeLayout) findViewById(R.id.change_pwd);
        mChangePwd.setOnClickListener(this);
        //隐藏修改密码入口
        mChangePwd.setVisibility(View.GONE);

        //是否显示我的课程
        mRlShow = (PercentRelativeLayout) findViewById(R.id.rl_show);
        mRlShow.setOnClickListener(this);
    }

    //初始化数据
    private void initdata() {
        // findFirst gives null when no user is stored, and the lines below read bean without a
        // check, so this screen expects a saved login record.
        bean = realm.where(DataBean.class).findFirst();

        //头像
        Glide.with(mctx).load(bean.userPhoto).error(R.mipmap.bjq_header).into(mHeader);
        mTvName.setText(bean.userName);
        mTvSchool.setText(bean.schoolName);
        mTvPhone.setText(bean.userTelephone);

        // The course count is turned into text by joining it with an empty string; for example, 3
        // courses show "3".
        mTvNum.setText(bean.courseList.size() + "");
        mRlv.setAdapter(new PersonAdapter(mctx, false, bean.courseList));
    }

    //========================================[  OnClick  ]===========================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //修改头像
            case R.id.change_header:
                changeHeader();
                break;
            //修改密码
            case R.id.change_pwd:
                changePwd();
                break;
            //是否显示课程
            case R.id.rl_show:
                showAndHide();
                break;
            //退出登录
            case R.id.exit:
                showExit();
                break;
            //返回
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Starts false, so the first tap takes the else branch, which shows the list with the down
     * arrow; each tap then flips the state.
     */
    private boolean show;

    //课程显示关闭
    private void showAndHide() {
        if (show) {
            mRlv.setVisibility(View.GONE);
            mIvShow.setImageResource(R.mipmap.arrow_right);
        } else {
            mIvShow.setImageResource(R.mipmap.arrow_down);
            mRlv.setVisibility(View.VISIBLE);
        }
        show = !show;
    }

    //修改头像
    private void changeHeader() {
        // Uses request code 0; the reply comes back to onActivityResult, which expects a
        // "filename" extra that holds a saved image path.
        Intent intent = new Intent(this, ExitFromSettings.class);
        startActivityForResult(intent, 0);

    }

    //退出
    private void showExit() {
        new AlertDialog.Builder(mctx, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("提示")
                .setMessage("确定退出帐号？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The order matters: every window is closed first, then the local user data is
                    // deleted, and only then is the login screen opened.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //关闭所有窗口
                        UIManager.getInstance().clearProcess(mctx);

                        //清空本地用户所有数据
                        clearUser();

                        //回到登录状态
                        openActivity(LoginActivity.class);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    //清空本地用户数据
    private void clearUser() {
        // Both queries run before the transaction, and their live results are deleted inside it
        // together with the user record.
        final RealmResults<HistoryBean> all = realm.where(HistoryBean.class).findAll();
        final RealmResults<ProductBean> productBeen = realm.where(ProductBean.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Once deleted, bean is no longer a valid Realm object, so nothing here may read
                // it after logging out.
                bean.deleteFromRealm();
                all.deleteAllFromRealm();
                productBeen.deleteAllFromRealm();
            }
        });
    }

    //修改密码
    private void changePwd() {
        Intent intent = new Intent(mctx, PwdChangeActivity.class);
        // Passes the current user's id under the "userId" key.
        intent.putExtra("userId", bean.userId);
        startActivity(intent);
    }

    //=========================================[   上传头像  ]================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result Intent leaves the avatar unchanged.
        if (resultCode == RESULT_OK && data != null) {
            String filename = (String) data.getExtras().get("filename");
            File file = new File(filename);
            if (file == null) {
                showToast("文件保存失败");
            } else {
                updateHeader(file);
            }
        }
    }

    private void updateHeader(final File file) {
        // Sends the user id and the image file with a 5000 ms connect timeout; tagging the request
        // with this activity lets onDestroy cancel it.
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.CHANGE_HEADER)
                .tag(this)
                .connTimeOut(5000)
                .params("userId", bean.userId)
                .params("file", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Success is judged by whether the raw response contains the net_success
                        // string, not by parsing it; any other body shows the failure toast.
                        if (s.contains(getString(R.string.net_success))) {
                            try {
                                // The local file is shown at once and posted on EventBus so other
                                // subscribers can refresh; then data.filePath from the response is
                                // saved through dealHeader.
                                Glide.with(mctx).load(file).error(R.mipmap.bjq_header).into(mHeader);
                                EventBus.getDefault().post(file);

                                String filePath = new JSONObject(s).optJSONObject("data").optString("filePath");
                                dealHeader(filePath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast("头像修改失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Every kind of failure, not just a timeout, shows the timeout message.
                        showToast(getString(R.string.net_out_time));
                    }
                });
    }

    private void dealHeader(final String header) {
        // bean is a managed Realm object, so its userPhoto can only be changed inside a
        // transaction; executeTransaction commits when execute returns.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                bean.userPhoto = header;
            }
        });

        showToast("头像修改成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending upload before the Realm closes, so its callback cannot write to a
        // closed Realm or to views that are gone.
        OkGo.getInstance().cancelTag(this);
        realm.close();
    }
}
