/*
 * Realm model holding one user's profile: account, id, name, photo, sex, telephone, school id and
 * name, the isExternal and isFullTime int flags, and a courseCount next to a RealmList of
 * CourseListBean. User keeps its data field as this type. As in the other Realm models, each
 * realmGet$/realmSet$ accessor only reads or assigns its public field, and managed instances rely
 * on a generated proxy subclass that overrides them.
 */
package edu.alsanex.makereargao.bean;

import io.realm.DataBeanRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * This top-level class differs from the nested DataBean classes of the response wrappers. Outside
 * those wrappers, an unqualified DataBean in this package means this class, as it does in User.
 */
public class DataBean extends RealmObject implements DataBeanRealmProxyInterface {

    /**
     * courseCount is stored apart from courseList, so nothing here keeps it equal to the list
     * size.
     */
    public int courseCount;
    public RealmList<CourseListBean> courseList;
    public int isExternal;
    public int isFullTime;
    public int schoolId;
    public String schoolName;
    public String userAccount;
    public int userId;
    public String userName;
    public String userPhoto;
    public String userSex;
    public String userTelephone;

    /**
     * Realm requires a no-argument constructor. A proxy instance gets its object context injected
     * here, while an unmanaged new DataBean() does not.
     */
    public DataBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$courseCount() {
        return courseCount;
    }

    /**
     * Returns the raw RealmList, so callers get the same reference that the courseList field
     * holds, with its element type left unchecked at this call.
     */
    @Override
    public RealmList realmGet$courseList() {
        return courseList;
    }

    @Override
    public int realmGet$isExternal() {
        return isExternal;
    }

    @Override
    public int realmGet$isFullTime() {
        return isFullTime;
    }

    @Override
    public int realmGet$schoolId() {
        return schoolId;
    }

    @Override
    public String realmGet$schoolName() {
        return schoolName;
    }

    @Override
    public String realmGet$userAccount() {
        return userAccount;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public String realmGet$userPhoto() {
        return userPhoto;
    }

    @Override
    public String realmGet$userSex() {
        return userSex;
    }

    @Override
    public String realmGet$userTelephone() {
        return userTelephone;
    }

    @Override
    public void realmSet$courseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    @Override
    public void realmSet$courseList(RealmList courseList) {
        this.courseList = courseList;
    }

    @Override
    public void realmSet$isExternal(int isExternal) {
        this.isExternal = isExternal;
    }

    @Override
    public void realmSet$isFullTime(int isFullTime) {
        this.isFullTime = isFullTime;
    }

    @Override
    public void realmSet$schoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public void realmSet$schoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public void realmSet$userAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    @Override
    public void realmSet$userPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    @Override
    public void realmSet$userSex(String userSex) {
        this.userSex = userSex;
    }

    @Override
    public void realmSet$userTelephone(String userTelephone) {
        this.userTelephone = userTelephone;
    }

}
