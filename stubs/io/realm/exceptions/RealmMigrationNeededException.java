package io.realm.exceptions;

/**
 * Stand-in for Realm's exception for a stored schema that differs from the models (see
 * io.realm.Realm); the in-memory store never throws it.
 */
public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
    }
}
