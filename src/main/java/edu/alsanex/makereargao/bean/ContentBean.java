/*
 * Holds one response shape as plain public fields. data carries two separate lists, contentList
 * entries and resRecommendList entries, beside the isSuccess code and the msg text.
 */
package edu.alsanex.makereargao.bean;

import java.util.List;

public class ContentBean {

    public DataBean data;
    public int isSuccess;
    public String msg;

    public static class DataBean {
        public List<ContentListBean> contentList;
        public List<ResRecommendListBean> resRecommendList;

        /**
         * Each entry pairs its display strings with two int values, contentId and contentView.
         */
        public static class ContentListBean {

            public String contentAuthor;
            public String contentDetailPath;
            public int contentId;
            public String contentThumb;
            public String contentTime;
            public String contentTitle;
            public int contentView;
        }

        public static class ResRecommendListBean {

            public int courseId;
            public String courseImg;
            public String courseName;
        }
    }
}
