/*
 * Holds version data. The top level uses an int status, while DataBean has its own String status
 * beside versionCode, versionName, path, md5 and a long addTime.
 */
package edu.alsanex.makereargao.bean;

/**
 * @ClassName edu.alsanex.makereargao.bean
 * @describe 版本实体
 */
public class VersionBean {

    public DataBean data;
    public int status;
    public String msg;

    public static class DataBean {
        public String description;
        public String md5;
        public String path;
        public String status;
        public int updId;
        public int versionCode;
        public String versionName;
        public long addTime;
    }
}
