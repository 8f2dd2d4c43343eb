/*
 * Wraps a works listing. data holds topicList, whose entries give a worksCount per topic, and
 * worksList, whose entries each name a work, its image and school, and a userList of its users.
 */
package edu.alsanex.makereargao.bean;

import java.util.List;

public class ProductionBean {

    public DataBean data;
    public int isSuccess;
    public String msg;

    public static class DataBean {
        public List<TopicListBean> topicList;
        public List<WorksListBean> worksList;

        /**
         * This TopicListBean is separate from CourseBean's nested one: it has worksCount where
         * that one has courseCount.
         */
        public static class TopicListBean {

            public int topicId;
            public String topicName;
            public int worksCount;
        }

        public static class WorksListBean {

            public String schoolName;
            public int worksId;
            public String worksImg;
            public String worksName;
            public List<UserListBean> userList;

            public static class UserListBean {
                public String userName;
                public int userId;
            }
        }
    }
}
