/*
 * Realm model for one course, storing its id, image, intro, name and school, plus a RealmList of
 * TeacherListBean. The fields stay public, and each realmGet$/realmSet$ pair from the proxy
 * interface only reads or assigns its field directly. A Realm-generated proxy subclass overrides
 * these pairs so that managed instances go through the database instead.
 */
package edu.alsanex.makereargao.bean;

import io.realm.CourseListBeanRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * @ClassName edu.alsanex.makereargao.bean
 * @describe 课程列表
 */
public class CourseListBean extends RealmObject implements CourseListBeanRealmProxyInterface {
    public int courseId;
    public String courseImg;
    public String courseIntro;
    public String courseName;
    public String schoolName;
    public RealmList<TeacherListBean> teacherList;

    /**
     * Realm needs this no-argument constructor. A proxy instance first gets its object context
     * injected, while a plain new CourseListBean() skips that step.
     */
    public CourseListBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$courseId() {
        return courseId;
    }

    @Override
    public String realmGet$courseImg() {
        return courseImg;
    }

    @Override
    public String realmGet$courseIntro() {
        return courseIntro;
    }

    @Override
    public String realmGet$courseName() {
        return courseName;
    }

    @Override
    public String realmGet$schoolName() {
        return schoolName;
    }

    @Override
    public RealmList<TeacherListBean> realmGet$teacherList() {
        return teacherList;
    }

    @Override
    public void realmSet$courseId(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public void realmSet$courseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    @Override
    public void realmSet$courseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    @Override
    public void realmSet$courseName(String courseName) {
        this.courseName = courseName;
    }

    @Override
    public void realmSet$schoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * The raw RealmList parameter is assigned as it is, and realmGet$teacherList returns that same
     * reference.
     */
    @Override
    public void realmSet$teacherList(RealmList teacherList) {
        this.teacherList = teacherList;
    }
}
