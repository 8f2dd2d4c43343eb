/*
 * Turns a runtime permission check into an Observable. If every permission is already held, it
 * emits true at once. Otherwise it starts PermissionActivity and returns a subject, which that
 * activity answers through onResult with the user's choice.
 */
package edu.alsanex.makereargao.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 运行时权限：已全部授予时直接返回true，否则通过PermissionActivity请求，返回用户的选择
 */
public class RxPermissions {

    private static RxPermissions instance;
    private Context ctx;
    private PublishSubject<Boolean> subject;

    public static RxPermissions getInstance(Context ctx) {
        if (instance == null) {
            instance = new RxPermissions();
        }
        // Only the application context is kept, which is why PermissionActivity is started with
        // FLAG_ACTIVITY_NEW_TASK.
        instance.ctx = ctx.getApplicationContext();
        return instance;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        subject = PublishSubject.create();
        ctx.startActivity(new Intent(ctx, PermissionActivity.class)
                .putExtra("permissions", permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return subject;
    }

    /** PermissionActivity hands on the user's answer. */
    void onResult(boolean granted) {
        // Ignores an answer when nothing is pending; clearing subject afterwards means a repeated
        // answer is dropped.
        if (subject != null) {
            subject.onNext(granted);
            subject.onCompleted();
            subject = null;
        }
    }
}
