package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Realm database (its native core can't load on the JVM): an in-memory store with
 * only the members the app calls. Objects are kept per configuration name and class, in insertion
 * order, and the stored instances themselves are handed out, so a change made to a found object is
 * a change to the store. A field marked {@link io.realm.annotations.PrimaryKey} keys
 * copyToRealmOrUpdate; a class without one gets a new row for each new instance.
 */
public class Realm {

    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new HashMap<>();

    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> store;

    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Map<Class<?>, List<RealmObject>> store) {
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, List<RealmObject>> store = STORES.get(configuration.getName());
            if (store == null) {
                store = new HashMap<>();
                STORES.put(configuration.getName(), store);
            }
            return new Realm(store);
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Only sets a flag, unlike Realm, which takes a write lock here; no method of this stub checks
     * the flag before it writes.
     */
    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    /** Ends the transaction. Writes go straight to the store, so they are not reverted. */
    public void cancelTransaction() {
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // Commits even when execute throws, where Realm cancels the transaction; the exception
            // still propagates to the caller.
            commitTransaction();
        }
    }

    /** Stores the object, or copies its fields onto the stored one with the same primary key; the
     * objects and lists it holds are stored the same way. Returns the stored object. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Unlike Realm, which returns a managed copy and rejects a class without a primary key,
        // this stores the caller's own instance and adds a keyless class as a new row.
        synchronized (STORES) {
            return upsert(object, new IdentityHashMap<RealmObject, RealmObject>());
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            synchronized (STORES) {
                table(clazz).add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    public void clear(Class<? extends RealmObject> clazz) {
        synchronized (STORES) {
            table(clazz).clear();
        }
    }

    /** Nothing to release: the store stays for the next getInstance of the same name. */
    public void close() {
        inTransaction = false;
    }

    <E extends RealmObject> List<E> find(Class<E> clazz, String fieldName, Object value, boolean all) {
        synchronized (STORES) {
            List<E> found = new ArrayList<>();
            for (RealmObject row : table(clazz)) {
                if (fieldName == null || Objects.equals(read(field(clazz, fieldName), row), value)) {
                    found.add(clazz.cast(row));
                    if (!all) {
                        break;
                    }
                }
            }
            return found;
        }
    }

    void delete(Class<?> clazz, List<?> rows) {
        synchronized (STORES) {
            List<RealmObject> table = table(clazz);
            for (Object row : rows) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == row) {
                        table.remove(i);
                        break;
                    }
                }
            }
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = store.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            store.put(clazz, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E upsert(E object, Map<RealmObject, RealmObject> done) {
        if (done.containsKey(object)) {
            return (E) done.get(object);
        }
        List<RealmObject> table = table(object.getClass());
        E stored = null;
        Field key = null;
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                key = field;
            }
        }
        for (RealmObject row : table) {
            if (row == object || (key != null && Objects.equals(read(key, row), read(key, object)))) {
                stored = (E) row;
                break;
            }
        }
        if (stored == null) {
            stored = object;
            table.add(object);
        }
        done.put(object, stored);
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmObject) {
                value = upsert((RealmObject) value, done);
            } else if (value instanceof RealmList) {
                RealmList<RealmObject> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(upsert((RealmObject) element, done));
                }
                value = list;
            }
            write(field, stored, value);
        }
        return stored;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
