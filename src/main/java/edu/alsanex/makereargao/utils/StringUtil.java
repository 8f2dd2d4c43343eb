/*
 * Looks up a MIME type by file extension, lower-casing it first so PDF and pdf match, and falls
 * back to the wildcard type.
 */
package edu.alsanex.makereargao.utils;

import android.webkit.MimeTypeMap;

public class StringUtil {

    /**
     * @param extension 不带点的后缀
     * @return MIME类型，未知时为 * / *
     */
    public static String getMimeType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "*/*" : type;
    }
}
