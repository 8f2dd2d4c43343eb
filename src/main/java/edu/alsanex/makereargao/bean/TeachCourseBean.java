/*
 * Wraps a teacher's course list with a separate courseCount. Its entries are the Realm model
 * CourseListBean, held in a RealmList.
 */
package edu.alsanex.makereargao.bean;

import io.realm.RealmList;

/**
 * @ClassName edu.alsanex.makereargao.bean
 * @describe 教师课程列表
 */
public class TeachCourseBean {
    public DataBean data;
    public int isSuccess;
    public String msg;

    public static class DataBean {
        public int courseCount;
        public RealmList<CourseListBean> courseList;
    }
}
