/*
 * Checks LoginActivity. Empty fields are refused with a toast before any request is made, and a
 * wrong password shows the server's message and stores nothing. The eye box toggles password
 * masking, and the clear icon appears only on a focused, non-empty field. A reply that arrives
 * after the screen is destroyed stores no user and opens nothing.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import edu.alsanex.makereargao.bean.DataBean;
import edu.alsanex.makereargao.ui.activity.LoginActivity;
import edu.alsanex.makereargao.utils.Md5Util;

import io.realm.Realm;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppRun {

    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.submit);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_name, "student01");
        click(login, R.id.submit);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Settling after the refusals shows that no request was queued to complete later.
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_name, "student01");
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.submit);
        settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Realm.getDefaultInstance().where(DataBean.class).findFirst());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theEyeBoxShowsAndHidesThePassword() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        EditText pwd = login.findViewById(R.id.et_pwd);
        CheckBox eye = login.findViewById(R.id.iv_pw_eye);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void theClearIconEmptiesAFocusedField() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        EditText name = login.findViewById(R.id.et_name);
        name.requestFocus();
        // Index 2 is the right-hand compound drawable, the clear icon; it is absent while the
        // focused field is empty.
        assertNull(name.getCompoundDrawables()[2]);
        name.setText("student01");
        assertNotNull(name.getCompoundDrawables()[2]);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels from the right edge lands on the clear icon; emptying the field
        // also removes the icon.
        name.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, name.getWidth() - 2, name.getHeight() / 2f, 0));
        assertEquals("", name.getText().toString());
        assertNull(name.getCompoundDrawables()[2]);
    }

    @Test
    public void thePasswordIsSentAsItsLowerCaseMd5() {
        // Only Md5Util's output is pinned here: 32 lower-case hex digits for a known input.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.getMD5("123456"));
    }

    @Test
    public void leavingWhileSigningInOpensNothing() throws IOException {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.et_name, "student01");
        type(controller.get(), R.id.et_pwd, "123456");
        // The login request stays unanswered until reply() sends the success body, after the
        // activity is destroyed.
        try (ServerSocket held = hold()) {
            click(controller.get(), R.id.submit);
            controller.pause().stop().destroy();
            reply(held, "{\"isSuccess\":1,\"msg\":\"请求成功\",\"data\":{\"userId\":1}}");
            settle();
        }
        // Even with a successful reply delivered, no user is stored and no screen is opened.
        assertNull(Realm.getDefaultInstance().where(DataBean.class).findFirst());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
