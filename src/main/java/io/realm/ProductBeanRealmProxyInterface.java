/*
 * Realm proxy accessors for the product model's only stored field, its name.
 */
package io.realm;

@SuppressWarnings("all")
public interface ProductBeanRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
}
