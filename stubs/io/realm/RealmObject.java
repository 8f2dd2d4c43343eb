/*
 * Stand-in for Realm's RealmObject. It holds no field, so Gson reads only the model's own ones.
 */
package io.realm;

public abstract class RealmObject {

    public void deleteFromRealm() {
        // An object not stored is ignored here; Realm throws.
        Realm.table(getClass()).remove(this);
    }
}
