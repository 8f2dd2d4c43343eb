/*
 * Asks the system for the permissions listed in the launching intent's "permissions" extra. It
 * then passes a single yes or no to RxPermissions and closes itself.
 */
package edu.alsanex.makereargao.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 透明页面，弹出系统权限请求，把结果交给RxPermissions
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as refused; otherwise one denied entry makes the whole
        // answer false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // getInstance returns the shared instance, so the subject left pending by request is the
        // one answered here.
        RxPermissions.getInstance(this).onResult(granted);
        finish();
    }
}
