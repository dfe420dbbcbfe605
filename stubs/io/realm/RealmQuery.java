/*
 * Stand-in for io.realm.RealmQuery over the in-memory Realm stand-in (see Realm.java).
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, String> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : realm.all(clazz)) {
            if (matches(object)) {
                results.add(object);
            }
        }
        return results;
    }

    private boolean matches(E object) {
        try {
            for (Map.Entry<String, String> condition : conditions.entrySet()) {
                // A bad field name throws only when a stored object is tested, so with none stored
                // it gives empty results, whereas Realm rejects it in equalTo.
                Field field = clazz.getDeclaredField(condition.getKey());
                Object value = Realm.valueOf(field, object);
                if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
                    return false;
                }
            }
            return true;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + e.getMessage());
        }
    }
}
