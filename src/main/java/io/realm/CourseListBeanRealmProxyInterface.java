/*
 * Realm proxy accessors for the course model, one realmGet$/realmSet$ pair per stored field: intro
 * text, name, image, integer id, school name and a teacher list.
 */
package io.realm;

import edu.alsanex.makereargao.bean.TeacherListBean;

@SuppressWarnings("all")
public interface CourseListBeanRealmProxyInterface {
    public String realmGet$courseIntro();
    public void realmSet$courseIntro(String value);
    public String realmGet$schoolName();
    public void realmSet$schoolName(String value);
    public String realmGet$courseName();
    public void realmSet$courseName(String value);
    public int realmGet$courseId();
    public void realmSet$courseId(int value);
    public String realmGet$courseImg();
    public void realmSet$courseImg(String value);
    /**
     * Teachers are a RealmList of linked TeacherListBean objects, not a plain Java list.
     */
    public RealmList<TeacherListBean> realmGet$teacherList();
    public void realmSet$teacherList(RealmList<TeacherListBean> value);
}
