/*
 * Plain stand-in for JShare's Platform, a sharing platform; none is available here.
 */
package cn.jiguang.share.android.api;

public class Platform {
}
