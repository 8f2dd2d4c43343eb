/*
 * Realm proxy accessors for a teacher's stored name and integer id.
 */
package io.realm;

@SuppressWarnings("all")
public interface TeacherListBeanRealmProxyInterface {
    public String realmGet$teacherName();
    public void realmSet$teacherName(String value);
    public int realmGet$teacherId();
    public void realmSet$teacherId(int value);
}
