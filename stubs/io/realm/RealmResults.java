/*
 * Stand-in for Realm's RealmResults: a live view that reads the store on every call, as Realm's do.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Class<E> clazz;

    RealmResults(Class<E> clazz) {
        this.clazz = clazz;
    }

    @Override
    public E get(int index) {
        return clazz.cast(Realm.table(clazz).get(index));
    }

    @Override
    public int size() {
        return Realm.table(clazz).size();
    }

    public boolean deleteAllFromRealm() {
        Realm.table(clazz).clear();
        // Always true here, even when empty; Realm returns false then.
        return true;
    }
}
