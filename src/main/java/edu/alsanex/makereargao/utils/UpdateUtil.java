/*
 * Reads the installed app's versionCode from the package manager, returning 0 if its own package
 * cannot be found.
 */
package edu.alsanex.makereargao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本更新工具
 */
public class UpdateUtil {

    /**
     * @return 当前安装的versionCode
     */
    public static int getCurSetupVersionId(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
