/*
 * Lets a user change their password. initdata reads the "userId" extra, and initView masks the
 * three input fields and wires the buttons. Tapping confirm runs submit, which checks the fields
 * in a fixed order and stops at the first problem with a toast. When all checks pass, changepwd
 * sends the user id along with MD5 hashes of the new and old passwords as GET parameters. It
 * closes the screen only when the reply reports success.
 */
package edu.alsanex.makereargao.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.Md5Util;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码
 */
public class PwdChangeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBack;
    private TextView mTvTitle;
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtCheckPwd;
    private Button mBtSure;
    /**
     * Id of the account being changed; it is 0 if the "userId" extra is missing.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_change);
        initdata();
        initView();
    }

    private void initdata() {
        userId = getIntent().getIntExtra("userId", 0);
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("修改密码");
        mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        // Each password field uses a password transformation so typed characters are masked.
        mEtOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtCheckPwd = (EditText) findViewById(R.id.et_check_pwd);
        mEtCheckPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mBtSure = (Button) findViewById(R.id.bt_sure);
        mBtSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure:
                submit();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Checks are made in this order: old password, new password, confirmation, then that the two
     * new entries match. Input is trimmed first, so "abc " and "abc" count as equal, and a field
     * of only spaces counts as empty.
     */
    private void submit() {
        String oldpwd = mEtOldPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldpwd)) {
            showToast("请输入原密码");
        } else {
            String newpwd = mEtNewPwd.getText().toString().trim();
            if (TextUtils.isEmpty(newpwd)) {
                showToast("请输入新密码");
            } else {
                String checkpwd = mEtCheckPwd.getText().toString().trim();
                if (TextUtils.isEmpty(checkpwd)) {
                    showToast("请输入确认密码");
                } else if (!checkpwd.equals(newpwd)) {
                    showToast("请确认2次输入的密码是否相同");
                } else {
                    //发送网络请求,修改密码
                    changepwd(oldpwd, newpwd);
                }
            }
        }
    }

    private void changepwd(String oldpwd, String newpwd) {
        // Neither password is sent as typed; both go through Md5Util.getMD5 before being added as
        // query parameters.
        GetRequest request = OkGo.get(HttpUtils.BASE_URL + HttpUtils.CHANGE_PWD).params("userId", userId)
                .params("userPwd", Md5Util.getMD5(newpwd))
                .params("oldPwd", Md5Util.getMD5(oldpwd)).connTimeOut(5000L);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                // The progress dialog is shown from onBefore, so it appears only once the request
                // actually starts.
                showPD("上传中");
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissPD();
                // Success is judged only by the body containing "成功". Any other body keeps the
                // screen open with the faile_change_pwd message.
                if (s.contains("成功")) {
                    showToast("密码修改成功");
                    finish();
                } else {
                    showToast(getString(R.string.faile_change_pwd));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dismissPD();
                // Any network or HTTP error is reported to the user as a timeout.
                showToast(getString(R.string.net_out_time));
            }
        });
    }
}
