/*
 * Wraps a course response. courseList holds the top-level Realm model CourseListBean inside a
 * RealmList, while topicList holds plain nested TopicListBean entries that each carry a
 * courseCount.
 */
package edu.alsanex.makereargao.bean;

import io.realm.RealmList;

import java.util.List;

/**
 * @ClassName edu.alsanex.makereargao.bean
 * @describe 课程实体
 */
public class CourseBean {

    public DataBean data;
    public int isSuccess;
    public String msg;

    public static class DataBean {
        public RealmList<CourseListBean> courseList;
        public List<TopicListBean> topicList;

        public static class TopicListBean {

            public int courseCount;
            public int topicId;
            public String topicName;
        }
    }
}
