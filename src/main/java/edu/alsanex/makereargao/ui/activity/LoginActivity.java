/*
 * Login screen that checks the account and password, sends them with a GET request, and parses the
 * JSON reply into a User with Gson. When the reply's isSuccess is not 0, the returned DataBean is
 * copied into Realm, and the user goes to SplashActivity on first launch or to MainActivity
 * otherwise, then this screen finishes. A progress dialog spans the request, and pending requests
 * are cancelled and the Realm is closed in onDestroy.
 */
package edu.alsanex.makereargao.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.DataBean;
import edu.alsanex.makereargao.bean.User;
import edu.alsanex.makereargao.ui.view.ClearEditText;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.Md5Util;
import edu.alsanex.makereargao.utils.PreferencesUtils;

import io.realm.Realm;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opened in onCreate, written only by adduser, and closed in onDestroy.
     */
    private Realm realm;
    private ClearEditText mEtName;
    private ClearEditText mEtPwd;
    private CheckBox mIvPwEye;
    private Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diyi_login);
        realm = Realm.getDefaultInstance();
        initView();
    }


    private void initView() {
        //用户账号
        mEtName = (ClearEditText) findViewById(R.id.et_name);

        mEtPwd = (ClearEditText) findViewById(R.id.et_pwd);
        //初始密码隐藏，不可见
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //修改密码的可见和不可见
        mIvPwEye = (CheckBox) findViewById(R.id.iv_pw_eye);
        mIvPwEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //密码可见
                if (isChecked) {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //密码不可见
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
    }

    //========================================[  OnClick  ]===========================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
        }
    }

    private void cheackUser() {
        //true为第一次启动
        if (PreferencesUtils.getBoolean(mctx, "isFirst", true)) {
            openActivity(SplashActivity.class);
        } else {
            openActivity(MainActivity.class);
        }
        finish();
    }

    //用户登录
    private void userLogin(final Context ctx, String name, String pwd) {
        // Tagged with this activity so onDestroy can cancel it; the connect timeout is 5000 ms.
        OkGo.get(HttpUtils.BASE_URL + HttpUtils.LOGIN)
                .tag(this)
                .params("userAccount", name)                //用户名账号
                .params("userPwd", Md5Util.getMD5(pwd))     //密码
                .params("deviceType", "android")            //设备类型
                .connTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The dialog opens before the request goes out; it is closed in onSuccess
                        // after dealUser, or in onError.
                        showPD("加载中...");
                    }

                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        // The whole reply is mapped onto User; dealUser decides success from its
                        // isSuccess field.
                        User user = new Gson().fromJson(json, User.class);
                        if (user != null) {
                            dealUser(user);
                            dismissPD();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dismissPD();
                        showToast(getString(R.string.net_out_time));
                    }
                });
    }

    private void submit() {
        // Both fields are trimmed, and the account is checked first, so only one toast shows even
        // when both are empty.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入账号");
        } else {
            String pwd = mEtPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入密码");
            } else {
                userLogin(mctx, name, pwd);
            }
        }
    }

    private void dealUser(User user) {
        // An isSuccess of 0 shows the server's msg; any other value counts as success and saves
        // user.data.
        if (user.isSuccess == 0) {
            showToast(user.msg);
        } else {
            adduser(user.data);
            cheackUser();
        }
    }

    //保存用户数据
    private void adduser(DataBean data) {
        // Opens and commits the transaction by hand around copyToRealm; this stored record is what
        // LaunchActivity later finds to skip the login screen.
        realm.beginTransaction();
        realm.copyToRealm(data);
        realm.commitTransaction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished login so its callback cannot touch this activity or its closed
        // Realm.
        OkGo.getInstance().cancelTag(this);
        realm.close();
    }
}
