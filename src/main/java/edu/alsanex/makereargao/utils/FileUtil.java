/*
 * Builds file paths under Constant.CACHE_DIR, creating folders as needed. A URL maps to its MD5
 * plus a suffix, so an existence check tells whether that URL was cached.
 */
package edu.alsanex.makereargao.utils;

import java.io.File;

/**
 * SD卡文件工具
 */
public class FileUtil {

    /**
     * 在Constant.CACHE_DIR下的dir目录中建文件，目录不存在时创建
     */
    public static File createFile(String dir, String name) {
        File folder = new File(Constant.CACHE_DIR + dir);
        // Only the folder is created; the returned File itself may not exist yet.
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * 资源的缓存文件：Constant.RES_CACHE_PATH下，url的md5加后缀
     */
    public static File createFileByUrl(String url, String suffix) {
        return createFile(Constant.RES_CACHE_PATH, Md5Util.getMD5(url) + suffix);
    }

    public static boolean checkFileByUrl(String url, String suffix) {
        return createFileByUrl(url, suffix).exists();
    }
}
