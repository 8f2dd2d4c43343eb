/*
 * Plain stand-in for JShare's ShareParams: what to share.
 */
package cn.jiguang.share.android.api;

public class ShareParams {

    /**
     * Unlike JShare's ShareParams, this stub only stores these values and offers no getters to
     * read them back.
     */
    private String url;
    private String title;
    private int shareType;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
