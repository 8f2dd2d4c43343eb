/*
 * Wraps one work's detail. data has the work's id, name, image, intro, detail path and school,
 * plus a userList whose entries add a userType int that ProductionBean's user entries lack.
 */
package edu.alsanex.makereargao.bean;

import java.util.List;

public class ProductionDetailBean {
    public DataBean data;
    public int isSuccess;
    public String msg;

    public static class DataBean {
        public String schoolName;
        public String worksDetailPath;
        public int worksId;
        public String worksImg;
        public String worksIntro;
        public String worksName;
        public List<UserListBean> userList;

        public static class UserListBean {
            public String userName;
            public int userType;
            public int userId;
        }
    }
}
