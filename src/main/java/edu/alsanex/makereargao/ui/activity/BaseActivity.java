/*
 * Base for the app's screens. Every instance registers with UIManager on create and unregisters on
 * destroy. Subclasses get mctx, a single reusable progress dialog, and short toast and alert
 * helpers.
 */
package edu.alsanex.makereargao.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import edu.alsanex.makereargao.utils.UIManager;

/**
 * 页面基类：加入UIManager的栈，提供跳转、加载框、提示
 */
public class BaseActivity extends Activity {

    /**
     * Set to this in onCreate, so it stays null until super.onCreate has run.
     */
    protected Context mctx;
    protected ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mctx = this;
        UIManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The screen is removed from UIManager before super.onDestroy runs.
        UIManager.getInstance().removeAcvivity(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public ProgressDialog showPD(String pMessage) {
        // A dialog that is already showing is returned as is, keeping its old message; a dismissed
        // one is replaced with a new dialog.
        if (pd != null && pd.isShowing()) return pd;
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pd.setMessage(pMessage);
        // The back key cancels the dialog, but a touch outside it does not.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        return pd;
    }

    public void dismissPD() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
