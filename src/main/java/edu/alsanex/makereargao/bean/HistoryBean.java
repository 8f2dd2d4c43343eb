/*
 * Realm model storing a single name string. Its accessors read and assign the public field, and
 * the constructor injects the object context only when the instance is a Realm proxy.
 */
package edu.alsanex.makereargao.bean;

import io.realm.HistoryBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class HistoryBean extends RealmObject implements HistoryBeanRealmProxyInterface {
    public String name;

    public HistoryBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
