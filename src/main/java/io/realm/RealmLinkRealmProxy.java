/*
 * Maps the RealmLink model onto a stored table with a nullable "rel" string column and a non-null
 * "href" string column that serves as the lookup key. Static methods create or validate that
 * table, copy unmanaged objects into a Realm (reusing the row with the same href when update is
 * set), build detached copies, and fill objects from a JSONObject or a streaming JsonReader.
 * Instances are proxies bound to a realm and a row. Each getter and setter first calls
 * realm.checkIfValid, then reads or writes the row at a column index held in RealmLinkColumnInfo.
 * Equality and hashing depend on the Realm path, table name and row index, not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmLink;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.Table;
import io.realm.internal.b;
import io.realm.internal.d_2;
import io.realm.internal.i;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmLinkRealmProxy extends RealmLink
    implements i {

    /**
     * Field names in table column order, wrapped unmodifiable so callers of getFieldNames cannot
     * change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("rel");
        fieldNames.add("href");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices used by every accessor; set once in the constructor.
     */
    private final RealmLinkColumnInfo columnInfo;

    /**
     * The cast requires a RealmLinkColumnInfo at runtime; any other b subtype fails here with
     * ClassCastException.
     */
    RealmLinkRealmProxy(b columnInfo) {
        this.columnInfo = (RealmLinkColumnInfo) columnInfo;
    }

    public static RealmLink copy(Realm realm, RealmLink newObject, boolean update, Map<RealmObject, i> cache) {
        // The row is created with newObject's href as its key value, before rel is copied.
        RealmLink realmObject = realm.createObject(RealmLink.class, newObject.getHref());
        // The cache entry is added before fields are copied, mapping the source object to its
        // managed copy.
        cache.put(newObject, (i) realmObject);
        realmObject.setRel(newObject.getRel());
        realmObject.setHref(newObject.getHref());
        return realmObject;
    }

    public static RealmLink copyOrUpdate(Realm realm, RealmLink object, boolean update, Map<RealmObject, i> cache) {
        // Objects already managed by this Realm are returned as they are
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        if (update) {
            Table table = realm.getTable(RealmLink.class);
            long pkColumnIndex = table.y();
            Object value_1 = null;
            value_1 = object.getHref();
            // A null href cannot be looked up, so it is rejected before any row search.
            if (value_1 == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.a(pkColumnIndex, object.getHref());
            // -1 means no row has this href; control then falls through to copy, which creates a
            // new row.
            if (rowIndex != -1L) {
                RealmLinkRealmProxy resultObj = null;
                resultObj = new RealmLinkRealmProxy(realm.schema.getColumnInfo(RealmLink.class));
                resultObj.realm = realm;
                resultObj.row = table.E(rowIndex);
                cache.put(object, resultObj);
                // Overwrites the found row's fields from the unmanaged object.
                return update(realm, resultObj, object, cache);
            }
        }
        return copy(realm, object, update, cache);
    }

    public static RealmLink createDetachedCopy(RealmLink realmObject, int currentDepth, int maxDepth, Map<RealmObject, i.a<RealmObject>> cache) {
        // Past maxDepth, or for null input, null is returned instead of a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        i.a<RealmObject> cacheData = cache.get(realmObject);
        RealmLink unmanagedObject;
        if (cacheData == null) {
            unmanagedObject = new RealmLink();
            cache.put(realmObject, new i.a<RealmObject>(currentDepth, unmanagedObject));
        } else {
            // A copy cached at the same or a shallower depth is returned unchanged. For example,
            // cached at depth 1 and reached again at depth 2, it is returned as is. Cached at
            // depth 2 and reached at depth 1, the same object is refilled below and its recorded
            // depth lowered to 1.
            if (currentDepth >= cacheData.a) {
                return (RealmLink) cacheData.b;
            } else {
                unmanagedObject = (RealmLink) cacheData.b;
                cacheData.a = currentDepth;
            }
        }
        unmanagedObject.setRel(realmObject.getRel());
        unmanagedObject.setHref(realmObject.getHref());
        return unmanagedObject;
    }

    /**
     * Only rel is copied; href is the value the row was found by, so it already matches.
     */
    static RealmLink update(Realm realm, RealmLink realmObject, RealmLink newObject, Map<RealmObject, i> cache) {
        realmObject.setRel(newObject.getRel());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object is reported without touching its row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmLink = [");
        stringBuilder.append("{rel:");
        stringBuilder.append(getRel() != null ? getRel() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{href:");
        stringBuilder.append(getHref());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.a().x();
        long rowIndex = row.c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; for row 5 the
        // high half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a plain RealmLink never equals a proxy.
        if (o == null || RealmLinkRealmProxy.class != o.getClass()) return false;

        RealmLinkRealmProxy aRealmLink = (RealmLinkRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmLink.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.a().x();
        String otherTableName = aRealmLink.row.a().x();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path and table but a different row index means a different object.
        if (row.c() != aRealmLink.row.c()) return false;

        return true;
    }

    static final class RealmLinkColumnInfo extends b {

        public final long relIndex;
        public final long hrefIndex;

        /**
         * Resolves each column index by name through getValidColumnIndex and records the
         * name-to-index pairs through setIndicesMap.
         */
        RealmLinkColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.relIndex = getValidColumnIndex(path, table, "RealmLink", "rel");
            indicesMap.put("rel", this.relIndex);
            this.hrefIndex = getValidColumnIndex(path, table, "RealmLink", "href");
            indicesMap.put("href", this.hrefIndex);

            setIndicesMap(indicesMap);
        }
    }

    @Override
    public String getRel() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.relIndex);
    }

    @Override
    public void setRel(String value) {
        realm.checkIfValid();
        // A null rel is written through a separate row call rather than stored as a string.
        if (value == null) {
            row.c(columnInfo.relIndex);
            return;
        }
        row.a(columnInfo.relIndex, value);
    }

    @Override
    public String getHref() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.hrefIndex);
    }

    @Override
    public void setHref(String value) {
        realm.checkIfValid();
        // Null Primary Key not allowed
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field href to null.");
        }
        row.a(columnInfo.hrefIndex, value);
    }

    public static Table initTable(d_2 sharedRealm) {
        // The table and its columns are built only when the table is absent. An existing table is
        // returned without checks; validateTable performs those.
        if (!sharedRealm.c("class_RealmLink")) {
            Table table = sharedRealm.b("class_RealmLink");
            // The boolean flag is true for rel and false for href. This matches the per-column H
            // results that validateTable demands.
            table.a(RealmFieldType.STRING, "rel", true);
            table.a(RealmFieldType.STRING, "href", false);
            table.x(table.b("href"));
            table.c("href");
            return table;
        }
        return sharedRealm.b("class_RealmLink");
    }

    public static RealmLinkColumnInfo validateTable(d_2 sharedRealm) {
        if (sharedRealm.c("class_RealmLink")) {
            Table table = sharedRealm.b("class_RealmLink");
            final long columnCount = table.w();
            // Any extra or missing column fails here, before names are compared.
            if (columnCount != 2) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Field count does not match - expected 2 but was " + columnCount);
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Maps each column name to its type, so the later checks do not depend on column
            // order.
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.B(i), table.a(i));
            }

            // Built before the checks because the nullability tests need the resolved relIndex and
            // hrefIndex.
            final RealmLinkColumnInfo columnInfo = new RealmLinkColumnInfo(sharedRealm.v(), table);

            if (!columnTypes.containsKey("rel")) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Missing field 'rel' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("rel") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Invalid type 'String' for field 'rel' in existing Realm file.");
            }
            // rel must report true from H, the opposite of what href must report below.
            if (!table.H(columnInfo.relIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Field 'rel' is required. Either set @Required to field 'rel' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            if (!columnTypes.containsKey("href")) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Missing field 'href' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("href") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Invalid type 'String' for field 'href' in existing Realm file.");
            }
            if (table.H(columnInfo.hrefIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Field 'href' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'href' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // href's index must equal the value from y, the same call copyOrUpdate uses to pick
            // its lookup column.
            if (table.y() != table.b("href")) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Primary key not defined for field 'href' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.G(table.b("href"))) {
                throw new RealmMigrationNeededException(sharedRealm.v(), "Index not defined for field 'href' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }

            return columnInfo;
        } else {
            // A missing table is also treated as needing migration.
            throw new RealmMigrationNeededException(sharedRealm.v(), "The RealmLink class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        return "class_RealmLink";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static RealmLink createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmLink obj = null;
        if (update) {
            Table table = realm.getTable(RealmLink.class);
            long pkColumnIndex = table.y();
            // JSONObject.isNull is true both for an absent key and for JSON null, so neither case
            // triggers a lookup.
            if (!json.isNull("href")) {
                long rowIndex = table.a(pkColumnIndex, json.getString("href"));
                if (rowIndex != -1L) {
                    obj = new RealmLinkRealmProxy(realm.schema.getColumnInfo(RealmLink.class));
                    obj.realm = realm;
                    obj.row = table.E(rowIndex);
                }
            }
        }
        // Without a matching row, a new object is created, keyed by href when the key is present.
        if (obj == null) {
            if (json.has("href")) {
                if (json.isNull("href")) {
                    obj = realm.createObject(RealmLink.class, null);
                } else {
                    obj = realm.createObject(RealmLink.class, json.getString("href"));
                }
            } else {
                obj = realm.createObject(RealmLink.class);
            }
        }
        if (json.has("rel")) {
            if (json.isNull("rel")) {
                obj.setRel(null);
            } else {
                obj.setRel(json.getString("rel"));
            }
        }
        // href is written even on a found row; the value equals the one the row was found by.
        if (json.has("href")) {
            if (json.isNull("href")) {
                obj.setHref(null);
            } else {
                obj.setHref(json.getString("href"));
            }
        }
        return obj;
    }

    public static RealmLink createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before any field is read, so href reaches the row only later
        // through setHref.
        RealmLink obj = realm.createObject(RealmLink.class);
        reader.beginObject();
        // Names are handled in whatever order they arrive. Unknown names have their values
        // skipped, so the reader stays aligned on the next name.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("rel")) {
                // The null token must be consumed with skipValue before the next nextName call.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setRel(null);
                } else {
                    obj.setRel(reader.nextString());
                }
            } else if (name.equals("href")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setHref(null);
                } else {
                    obj.setHref(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader just past this object.
        reader.endObject();
        return obj;
    }

}
