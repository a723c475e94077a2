package io.realm;

/**
 * Stand-in for Realm's query (see {@link Realm}): matches stored objects of one class by the value
 * of a field, read through reflection.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;

    private final Class<E> clazz;

    private String fieldName;

    private Object value;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        this.fieldName = fieldName;
        this.value = value;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, realm.find(clazz, fieldName, value, true));
    }

    public E findFirst() {
        java.util.List<E> found = realm.find(clazz, fieldName, value, false);
        return found.isEmpty() ? null : found.get(0);
    }
}
