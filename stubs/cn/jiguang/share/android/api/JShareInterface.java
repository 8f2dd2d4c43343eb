/*
 * Plain stand-in for the JShare social sharing service, which can't be had here: no sharing
 * platform is available, and share says so to the listener as an error.
 */
package cn.jiguang.share.android.api;

public class JShareInterface {

    public static void share(String platform, ShareParams params, PlatActionListener listener) {
        // Unlike the JShare SDK, which shares through the platform, this ignores params and always
        // reports action and error code 0.
        listener.onError(new Platform(), 0, 0, new Exception("没有可用的分享平台：" + platform));
    }
}
