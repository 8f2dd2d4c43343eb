/*
 * Reads and writes boolean flags in one private SharedPreferences file. apply saves in the
 * background, but a later getBoolean in the same process already sees the new value.
 */
package edu.alsanex.makereargao.utils;

import android.content.Context;

/**
 * SharedPreferences工具，文件名Constant.SP_NAME
 */
public class PreferencesUtils {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
