/*
 * Realm model with one name field, shaped like HistoryBean. Its accessors touch the field
 * directly, and the constructor injects the object context only for proxy instances.
 */
package edu.alsanex.makereargao.bean;

import io.realm.ProductBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class ProductBean extends RealmObject implements ProductBeanRealmProxyInterface {
    public String name;

    public ProductBean() {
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
