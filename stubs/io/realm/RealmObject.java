/*
 * Stand-in for io.realm.RealmObject, the base of the objects kept in the in-memory Realm
 * stand-in (see Realm.java).
 */
package io.realm;

public abstract class RealmObject {

    /**
     * The Realm that handed this object out; null for a detached copy.
     */
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object not managed by Realm");
        }
        realm.delete(this);
    }
}
