package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's list field type (see {@link Realm}): a plain list; the store keeps its
 * elements when the object holding it is stored.
 */
public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
