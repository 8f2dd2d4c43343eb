/*
 * Initialises the Realm database and the OkGo HTTP client with the application context once per
 * process, before any screen runs.
 */
package edu.alsanex.makereargao;

import android.app.Application;

import com.lzy.okgo.OkGo;

import io.realm.Realm;

/**
 * 应用入口，初始化数据库和网络请求
 */
public class MakerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        OkGo.init(this);
    }
}
