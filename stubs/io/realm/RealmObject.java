package io.realm;

/**
 * Stand-in for Realm's model base class (see {@link Realm}): the in-memory store keeps model
 * objects as they are, so the base holds nothing.
 */
public abstract class RealmObject {
}
