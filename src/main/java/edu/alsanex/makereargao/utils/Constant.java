/*
 * Shared string constants: a preferences name, cache folders for thumbnails, full images and
 * resources, and the external storage root. The folder paths begin with a slash, so they can be
 * appended directly to CACHE_DIR.
 */
package edu.alsanex.makereargao.utils;

import android.os.Environment;

/**
 * 常量类
 */

public class Constant {

    public static String SP_NAME = "maker";
    /**
     * 图片缓存的路径（SDCard），缩略图
     */
    public static final String IMAGE_CACHE_PATH_THUMBNAIL = "/maker/images/thumbnail/";
    /**
     * 图片缓存的路径（SDCard），原图
     */
    public static final String IMAGE_CACHE_PATH_ORIGINA = "/maker/images/origina/";
    /**
     * 资源的缓存路径（SDCard）
     */
    public static final String RES_CACHE_PATH = "/maker/resources/";
    /**
     * SDCard的根路径
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
}
