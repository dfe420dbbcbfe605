/*
 * Stand-in for io.realm.RealmResults: the objects a RealmQuery of the in-memory Realm stand-in
 * found (see Realm.java).
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
