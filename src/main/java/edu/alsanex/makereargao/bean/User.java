/*
 * Response wrapper whose data is the top-level Realm DataBean user profile.
 */
package edu.alsanex.makereargao.bean;

public class User {
    public DataBean data;
    public int isSuccess;
    public String msg;
}
