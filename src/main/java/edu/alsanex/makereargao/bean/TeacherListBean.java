/*
 * Realm model for one teacher, storing teacherId and teacherName, and used as the element type of
 * CourseListBean's teacherList. The accessors only read or assign the public fields, and the
 * constructor injects the object context only for Realm proxies.
 */
package edu.alsanex.makereargao.bean;

import io.realm.RealmObject;
import io.realm.TeacherListBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * CourseDetailBean declares its own nested TeacherListBean with an extra teacherTitle; this
 * top-level class has no title field.
 */
public class TeacherListBean extends RealmObject implements TeacherListBeanRealmProxyInterface {

    public int teacherId;
    public String teacherName;

    public TeacherListBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$teacherId() {
        return teacherId;
    }

    @Override
    public String realmGet$teacherName() {
        return teacherName;
    }

    @Override
    public void realmSet$teacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    @Override
    public void realmSet$teacherName(String teacherName) {
        this.teacherName = teacherName;
    }

}
