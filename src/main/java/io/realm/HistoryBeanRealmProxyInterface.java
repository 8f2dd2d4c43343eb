/*
 * Realm proxy accessors for the history model's only stored field, its name.
 */
package io.realm;

@SuppressWarnings("all")
public interface HistoryBeanRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
}
