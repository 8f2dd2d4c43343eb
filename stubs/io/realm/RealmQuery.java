/*
 * Stand-in for Realm's RealmQuery: all stored objects of one class.
 */
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<RealmObject> table = Realm.table(clazz);
        return table.isEmpty() ? null : (E) table.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz);
    }
}
