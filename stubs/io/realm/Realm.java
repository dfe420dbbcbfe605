/*
 * Stand-in for the Realm database (io.realm), which needs native libraries built for Android and a
 * build-time transformer, so it cannot run on the JVM. This is a real in-memory store of the
 * default Realm: objects are kept by class and by their @PrimaryKey field, stored and handed out
 * as copies; @Ignore and static fields are not kept.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    /**
     * The default Realm's objects: class -> primary key -> stored copy.
     */
    private static final Map<Class<?>, Map<Object, RealmObject>> store = new LinkedHashMap<>();

    private boolean inTransaction;

    /**
     * A start of the app starts with an empty store: nothing is kept between starts.
     */
    public static void init(Context context) {
        synchronized (store) {
            store.clear();
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Instances of this store are never closed.
     */
    public boolean isClosed() {
        return false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    /**
     * Detached copies of managed objects.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object, null));
        }
        return copies;
    }

    /**
     * Stores a copy of object, replacing the one with the same primary key.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        E stored = copy(object, null);
        synchronized (store) {
            Map<Object, RealmObject> objects = store.get(object.getClass());
            if (objects == null) {
                objects = new LinkedHashMap<>();
                store.put(object.getClass(), objects);
            }
            objects.put(valueOf(primaryKey(object.getClass()), object), stored);
        }
        return copy(stored, this);
    }

    /**
     * Managed copies of the stored objects of clazz, in the order they were first stored.
     */
    <E extends RealmObject> List<E> all(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        synchronized (store) {
            Map<Object, RealmObject> stored = store.get(clazz);
            if (stored != null) {
                for (RealmObject object : stored.values()) {
                    objects.add(copy(clazz.cast(object), this));
                }
            }
        }
        return objects;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        synchronized (store) {
            Map<Object, RealmObject> stored = store.get(object.getClass());
            if (stored != null) {
                stored.remove(valueOf(primaryKey(object.getClass()), object));
            }
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object, Realm realm) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                field.set(copy, field.get(object));
            }
            copy.realm = realm;
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    static Object valueOf(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
