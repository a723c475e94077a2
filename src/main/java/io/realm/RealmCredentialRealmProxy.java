/*
 * Maps a record of three string fields onto the Realm table class_RealmCredential, with
 * requestIDForsetupCardStatus as the non-nullable key field and the other two fields nullable.
 * Static methods create or check the table, resolve column indices into a
 * RealmCredentialColumnInfo, and move data in from plain objects, JSON objects or JSON streams, or
 * out into unmanaged copies. Each proxy instance keeps the column info it was built with. Its
 * accessors call realm.checkIfValid, then read or write the inherited row by the cached column
 * index. Equality and hashing depend on the file path, the table and the row, not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.credential.RealmCredential;

import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmObject;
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

public class RealmCredentialRealmProxy extends RealmCredential
        implements i {

    /**
     * Looks up each column index by name once, in FIELD_NAMES order, and keeps it in a final field
     * for the accessors. The same name-to-index pairs also go into a map that is passed to
     * setIndicesMap.
     */
    static final class RealmCredentialColumnInfo extends b {

        public final long revokeUrlIndex;
        public final long requestIDForsetupCardStatusIndex;
        public final long setupCardStatusIndex;

        RealmCredentialColumnInfo(String path, Table table) {
            // The capacity of 3 matches the three columns put into the map below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.revokeUrlIndex = getValidColumnIndex(path, table, "RealmCredential", "revokeUrl");
            indicesMap.put("revokeUrl", this.revokeUrlIndex);
            this.requestIDForsetupCardStatusIndex = getValidColumnIndex(path, table, "RealmCredential", "requestIDForsetupCardStatus");
            indicesMap.put("requestIDForsetupCardStatus", this.requestIDForsetupCardStatusIndex);
            this.setupCardStatusIndex = getValidColumnIndex(path, table, "RealmCredential", "setupCardStatus");
            indicesMap.put("setupCardStatus", this.setupCardStatusIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices shared by every accessor of this proxy, so no field access looks a column up
     * by name.
     */
    private final RealmCredentialColumnInfo columnInfo;

    /**
     * Field names in column order, wrapped as unmodifiable so that getFieldNames can hand out this
     * one list without callers changing it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("revokeUrl");
        fieldNames.add("requestIDForsetupCardStatus");
        fieldNames.add("setupCardStatus");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must really be a RealmCredentialColumnInfo, or the cast throws
     * ClassCastException here rather than at the first field access.
     */
    RealmCredentialRealmProxy(b columnInfo) {
        this.columnInfo = (RealmCredentialColumnInfo) columnInfo;
    }

    @Override
    public String getRevokeUrl() {
        realm.checkIfValid();
        return row.k(columnInfo.revokeUrlIndex);
    }

    @Override
    public void setRevokeUrl(String value) {
        realm.checkIfValid();
        // revokeUrl is nullable, so a null value takes a separate row call on the column and is
        // never passed to the string write.
        if (value == null) {
            row.c(columnInfo.revokeUrlIndex);
            return;
        }
        row.a(columnInfo.revokeUrlIndex, value);
    }

    @Override
    public String getRequestIDForsetupCardStatus() {
        realm.checkIfValid();
        return row.k(columnInfo.requestIDForsetupCardStatusIndex);
    }

    @Override
    public void setRequestIDForsetupCardStatus(String value) {
        realm.checkIfValid();
        // This field is the only non-nullable one (created with false in initTable and checked as
        // non-nullable in validateTable). Null is therefore rejected with IllegalArgumentException
        // before the row is touched.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field requestIDForsetupCardStatus to null.");
        }
        row.a(columnInfo.requestIDForsetupCardStatusIndex, value);
    }

    @Override
    public String getSetupCardStatus() {
        realm.checkIfValid();
        return row.k(columnInfo.setupCardStatusIndex);
    }

    @Override
    public void setSetupCardStatus(String value) {
        realm.checkIfValid();
        // This is the same null path as in setRevokeUrl, because setupCardStatus is also nullable.
        if (value == null) {
            row.c(columnInfo.setupCardStatusIndex);
            return;
        }
        row.a(columnInfo.setupCardStatusIndex, value);
    }

    /**
     * The columns are built only when schema.c returns false for the table name. The boolean is
     * true for the two nullable fields and false for the key field, and the key field then gets
     * two more setup calls, one by column index and one by name. An existing table is returned as
     * it is, without any column check; validateTable does that checking.
     */
    public static Table initTable(d_2 schema) {
        if (!schema.c("class_RealmCredential")) {
            Table table = schema.b("class_RealmCredential");
            table.a(RealmFieldType.STRING, "revokeUrl", true);
            table.a(RealmFieldType.STRING, "requestIDForsetupCardStatus", false);
            table.a(RealmFieldType.STRING, "setupCardStatus", true);
            table.x(table.b("requestIDForsetupCardStatus"));
            table.c("requestIDForsetupCardStatus");
            return table;
        }
        return schema.b("class_RealmCredential");
    }

    public static RealmCredentialColumnInfo validateTable(d_2 schema) {
        if (!schema.c("class_RealmCredential")) {
            throw new RealmMigrationNeededException(schema.v(), "The RealmCredential class is missing from the schema for this Realm.");
        }
        Table table = schema.b("class_RealmCredential");
        // The order of checks matters: the column count comes first, then a name-to-type map of
        // every column, then the column info, and then presence, type and nullability for each
        // field in FIELD_NAMES order. The first mismatch throws RealmMigrationNeededException
        // carrying schema.v(). For example, a table with a fourth column stops here with "expected
        // 3 but was 4" before any name check runs.
        if (table.w() != 3L) {
            throw new RealmMigrationNeededException(schema.v(), "Field count does not match - expected 3 but was " + table.w());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Exactly three columns are read, matching the count just checked, so every column name
        // ends up as a key of columnTypes.
        for (long column = 0L; column < 3L; column++) {
            columnTypes.put(table.B(column), table.a(column));
        }

        final RealmCredentialColumnInfo columnInfo = new RealmCredentialColumnInfo(schema.v(), table);

        if (!columnTypes.containsKey("revokeUrl")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'revokeUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("revokeUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'revokeUrl' in existing Realm file.");
        }
        // Each of the two nullable fields passes only when table.H is true for its column; the key
        // field check below demands the opposite.
        if (!table.H(columnInfo.revokeUrlIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'revokeUrl' is required. Either set @Required to field 'revokeUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("requestIDForsetupCardStatus")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'requestIDForsetupCardStatus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("requestIDForsetupCardStatus") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'requestIDForsetupCardStatus' in existing Realm file.");
        }
        if (table.H(columnInfo.requestIDForsetupCardStatusIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'requestIDForsetupCardStatus' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'requestIDForsetupCardStatus' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // As the messages state, the key field must also be the table's primary key column and
        // must carry a search index. Both checks look the column up by name again instead of using
        // columnInfo.
        if (table.y() != table.b("requestIDForsetupCardStatus")) {
            throw new RealmMigrationNeededException(schema.v(), "Primary key not defined for field 'requestIDForsetupCardStatus' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.G(table.b("requestIDForsetupCardStatus"))) {
            throw new RealmMigrationNeededException(schema.v(), "Index not defined for field 'requestIDForsetupCardStatus' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("setupCardStatus")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'setupCardStatus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("setupCardStatus") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'setupCardStatus' in existing Realm file.");
        }
        if (!table.H(columnInfo.setupCardStatusIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'setupCardStatus' is required. Either set @Required to field 'setupCardStatus' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_RealmCredential";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * An object already tied to a Realm with the same path is returned unchanged and nothing is
     * copied. With update true, a row found by key is wrapped in a new proxy, cached under the
     * source object, and overwritten by update(). Otherwise copy() creates a new row. Example:
     * with update true and key "A" absent, canUpdate becomes false and copy() creates a row keyed
     * "A". A null key with update true throws before any lookup.
     */
    public static RealmCredential copyOrUpdate(Realm realm, RealmCredential object, boolean update, Map<RealmObject,i> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmCredential realmObject = null;
        // This copy of update decides the final branch and is cleared when no row matches; the
        // original flag is still what copy() receives.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmCredential.class);
            long pkColumnIndex = table.y();
            if (object.getRequestIDForsetupCardStatus() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.a(pkColumnIndex, object.getRequestIDForsetupCardStatus());
            // -1 means no row holds this primary key
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                realmObject = new RealmCredentialRealmProxy(realm.schema.getColumnInfo(RealmCredential.class));
                realmObject.realm = realm;
                realmObject.row = table.E(rowIndex);
                cache.put(object, (i) realmObject);
            }
        }
        return canUpdate ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * createObject receives the key at creation time, and the cache entry is added before any
     * field is set. The key setter then runs again with the same value, which it rejects if the
     * value is null.
     */
    public static RealmCredential copy(Realm realm, RealmCredential newObject, boolean update, Map<RealmObject,i> cache) {
        RealmCredential realmObject = realm.createObject(RealmCredential.class, newObject.getRequestIDForsetupCardStatus());
        cache.put(newObject, (i) realmObject);
        realmObject.setRevokeUrl(newObject.getRevokeUrl());
        realmObject.setRequestIDForsetupCardStatus(newObject.getRequestIDForsetupCardStatus());
        realmObject.setSetupCardStatus(newObject.getSetupCardStatus());
        return realmObject;
    }

    /**
     * With update true and a non-null key in the JSON, an existing row is reused. Otherwise a new
     * object is created with the key value, with null when the key is an explicit JSON null, or
     * without a key when the key is absent. Each field listed in the JSON is then written. Absent
     * fields are left alone, and an explicit null is written as null, except that the key setter
     * rejects null.
     */
    public static RealmCredential createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmCredential obj = null;
        if (update) {
            Table table = realm.getTable(RealmCredential.class);
            long pkColumnIndex = table.y();
            if (!json.isNull("requestIDForsetupCardStatus")) {
                long rowIndex = table.a(pkColumnIndex, json.getString("requestIDForsetupCardStatus"));
                // -1 means no row holds this primary key
                if (rowIndex != -1L) {
                    obj = new RealmCredentialRealmProxy(realm.schema.getColumnInfo(RealmCredential.class));
                    obj.realm = realm;
                    obj.row = table.E(rowIndex);
                }
            }
        }
        if (obj == null) {
            if (json.has("requestIDForsetupCardStatus")) {
                if (json.isNull("requestIDForsetupCardStatus")) {
                    obj = (RealmCredential) realm.createObject(RealmCredential.class, null);
                } else {
                    obj = (RealmCredential) realm.createObject(RealmCredential.class, json.getString("requestIDForsetupCardStatus"));
                }
            } else {
                obj = (RealmCredential) realm.createObject(RealmCredential.class);
            }
        }
        if (json.has("revokeUrl")) {
            if (json.isNull("revokeUrl")) {
                obj.setRevokeUrl(null);
            } else {
                obj.setRevokeUrl(json.getString("revokeUrl"));
            }
        }
        // The key is written again even on a row found through that same key, so it is rewritten
        // with an identical value.
        if (json.has("requestIDForsetupCardStatus")) {
            if (json.isNull("requestIDForsetupCardStatus")) {
                obj.setRequestIDForsetupCardStatus(null);
            } else {
                obj.setRequestIDForsetupCardStatus(json.getString("requestIDForsetupCardStatus"));
            }
        }
        if (json.has("setupCardStatus")) {
            if (json.isNull("setupCardStatus")) {
                obj.setSetupCardStatus(null);
            } else {
                obj.setSetupCardStatus(json.getString("setupCardStatus"));
            }
        }
        return obj;
    }

    /**
     * The object is created without a key before any token is read; the key, if present, is set
     * later by its setter like any other field. Fields may arrive in any order, unknown names are
     * skipped with their values, and when a name repeats, the last value wins.
     */
    public static RealmCredential createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmCredential obj = realm.createObject(RealmCredential.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("revokeUrl")) {
                // peek does not consume the token, so skipValue has to move past the null;
                // otherwise the next nextName would meet a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setRevokeUrl(null);
                } else {
                    obj.setRevokeUrl(reader.nextString());
                }
            } else if (name.equals("requestIDForsetupCardStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setRequestIDForsetupCardStatus(null);
                } else {
                    obj.setRequestIDForsetupCardStatus(reader.nextString());
                }
            } else if (name.equals("setupCardStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSetupCardStatus(null);
                } else {
                    obj.setSetupCardStatus(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns null when currentDepth exceeds maxDepth or the input is null. The cache maps each
     * managed object to an entry built from the depth and the unmanaged copy. A hit whose a is at
     * most currentDepth returns the cached copy as it is. A hit with a greater a reuses that copy,
     * lowers a to currentDepth and refills its fields. Example: an object first reached at depth
     * 2, then at depth 1, is refilled with a set to 1; reaching it again at depth 3 returns the
     * cached copy.
     */
    public static RealmCredential createDetachedCopy(RealmCredential realmObject, int currentDepth, int maxDepth, Map<RealmObject, i.a<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        i.a<RealmObject> cachedObject = cache.get(realmObject);
        RealmCredential unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (RealmCredential) cachedObject.b;
            } else {
                unmanagedObject = (RealmCredential) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            unmanagedObject = new RealmCredential();
            cache.put(realmObject, new i.a<RealmObject>(currentDepth, unmanagedObject));
        }
        unmanagedObject.setRevokeUrl(realmObject.getRevokeUrl());
        unmanagedObject.setRequestIDForsetupCardStatus(realmObject.getRequestIDForsetupCardStatus());
        unmanagedObject.setSetupCardStatus(realmObject.getSetupCardStatus());
        return unmanagedObject;
    }

    /**
     * Only the two non-key fields are copied, because the target row was found by that key and
     * already holds it.
     */
    static RealmCredential update(Realm realm, RealmCredential realmObject, RealmCredential newObject, Map<RealmObject, i> cache) {
        realmObject.setRevokeUrl(newObject.getRevokeUrl());
        realmObject.setSetupCardStatus(newObject.getSetupCardStatus());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object yields the fixed text without reading any field. A valid one prints,
        // for example, RealmCredential =
        // [{revokeUrl:null},{requestIDForsetupCardStatus:A},{setupCardStatus:null}].
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmCredential = [");
        stringBuilder.append("{revokeUrl:");
        stringBuilder.append(getRevokeUrl() != null ? getRevokeUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestIDForsetupCardStatus:");
        stringBuilder.append(getRequestIDForsetupCardStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{setupCardStatus:");
        stringBuilder.append(getSetupCardStatus() != null ? getSetupCardStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the path, the table-name string and the long from row.c() with the 17/31
        // scheme, matching the three values equals compares, so field values play no part. The
        // long is folded by XORing its high half into its low half; 5L gives 5.
        String realmName = realm.getPath();
        String tableName = row.a().x();
        long rowIndex = row.c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a plain RealmCredential or a subclass is never equal to a
        // proxy. After that, the path, the table-name string and the row.c() value are compared in
        // turn.
        if (o == null || RealmCredentialRealmProxy.class != o.getClass()) return false;

        RealmCredentialRealmProxy aRealmCredential = (RealmCredentialRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmCredential.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.a().x();
        String otherTableName = aRealmCredential.row.a().x();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.c() != aRealmCredential.row.c()) return false;

        return true;
    }

}
