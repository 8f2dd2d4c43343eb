/*
 * Realm proxy accessors for the user data model, one realmGet$/realmSet$ pair per stored field.
 * The fields hold a user's identity, account and contact details, school and courses, so a stored
 * user links to course entries that in turn link to their teachers.
 */
package io.realm;

import edu.alsanex.makereargao.bean.CourseListBean;

@SuppressWarnings("all")
public interface DataBeanRealmProxyInterface {
    public int realmGet$isExternal();
    public void realmSet$isExternal(int value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$userSex();
    public void realmSet$userSex(String value);
    /**
     * The course count is stored as its own int; nothing here ties it to the size of the course
     * list.
     */
    public int realmGet$courseCount();
    public void realmSet$courseCount(int value);
    public int realmGet$userId();
    public void realmSet$userId(int value);
    public String realmGet$userPhoto();
    public void realmSet$userPhoto(String value);
    public String realmGet$schoolName();
    public void realmSet$schoolName(String value);
    public String realmGet$userTelephone();
    public void realmSet$userTelephone(String value);
    public RealmList<CourseListBean> realmGet$courseList();
    public void realmSet$courseList(RealmList<CourseListBean> value);
    public String realmGet$userAccount();
    public void realmSet$userAccount(String value);
    public int realmGet$schoolId();
    public void realmSet$schoolId(int value);
    public int realmGet$isFullTime();
    public void realmSet$isFullTime(int value);
}
