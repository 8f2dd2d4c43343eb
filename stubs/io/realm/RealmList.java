/*
 * Stand-in for Realm's RealmList: an ordinary list, which Gson can fill.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
