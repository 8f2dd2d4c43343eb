/*
 * Stand-in for Realm (io.realm): its native libraries don't load on this JVM. An in-memory store,
 * one list of objects per class, set up anew by init; copyToRealm keeps the very object it is given.
 * All access is on the main thread, so a transaction applies its changes at once.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Map<Class<?>, List<RealmObject>> store = new HashMap<>();

    public static void init(Context context) {
        store = new HashMap<>();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    static List<RealmObject> table(Class<?> clazz) {
        return store.computeIfAbsent(clazz, key -> new ArrayList<>());
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        // If execute throws, the changes made so far stay, where Realm cancels the transaction
        // before rethrowing.
        transaction.execute(this);
        commitTransaction();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        table(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
