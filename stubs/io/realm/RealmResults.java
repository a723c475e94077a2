package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see {@link Realm}): the stored objects that matched, in
 * store order; clear() deletes them from the store.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;

    private final Class<E> clazz;

    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public void clear() {
        realm.delete(clazz, rows);
        rows.clear();
    }
}
