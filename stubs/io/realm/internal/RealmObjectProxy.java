/*
 * Stand-in for Realm's RealmObjectProxy, the interface of the managed proxies Realm generates.
 * This in-memory stand-in makes no proxies, so the models' constructors never call it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
