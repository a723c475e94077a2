/*
 * Maps PersistenceDevice onto a Realm table of nine string columns. Each getter and setter reads
 * or writes the current row at a column position held in PersistenceDeviceColumnInfo, after
 * checking the realm first; the realm and row fields are not declared here, so they come from
 * PersistenceDevice. initTable builds the table's columns when the table is new. validateTable
 * checks an existing table field by field, throws RealmMigrationNeededException on the first
 * mismatch, and returns the column positions the proxies need. The static factories fill a managed
 * object from a JSONObject, a streaming JsonReader or an unmanaged instance, and
 * createDetachedCopy goes the other way. equals and hashCode identify a proxy by realm path and
 * row, never by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.PersistenceDevice;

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

@SuppressWarnings("all")
public class PersistenceDeviceRealmProxy extends PersistenceDevice
    implements i {
    /**
     * The nine persisted field names, in the same order initTable adds the columns. The list is
     * wrapped unmodifiable so callers of getFieldNames cannot change the shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("deviceId");
        fieldNames.add("systemId");
        fieldNames.add("siteId");
        fieldNames.add("deviceName");
        fieldNames.add("lockType");
        fieldNames.add("configurationStatus");
        fieldNames.add("category");
        fieldNames.add("location");
        fieldNames.add("firmwareUrl");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions resolved for this table. Every accessor reads the row through these
     * positions rather than by name, so they must belong to the same table as the row the proxy is
     * bound to.
     */
    private final PersistenceDeviceColumnInfo columnInfo;

    /**
     * The cast requires a PersistenceDeviceColumnInfo; any other column info type fails here with
     * ClassCastException. The proxy cannot be used until its realm and row fields are set, as the
     * factories below do right after constructing it.
     */
    PersistenceDeviceRealmProxy(b columnInfo) {
        this.columnInfo = (PersistenceDeviceColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String getDeviceId() {
        // The realm is checked before every row access, in each getter and setter alike, so a
        // proxy on an unusable realm fails before touching the row.
        realm.checkIfValid();
        // The cast only narrows the result to String; initTable created this column as a string
        // column.
        return (java.lang.String) row.k(columnInfo.deviceIdIndex);
    }

    public void setDeviceId(String value) {
        realm.checkIfValid();
        // Null Primary Key not allowed
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field deviceId to null.");
        }
        // update() below never calls this setter, so the deviceId of a row matched by copyOrUpdate
        // keeps the value it was found by.
        row.a(columnInfo.deviceIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String getSystemId() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.systemIdIndex);
    }

    public void setSystemId(String value) {
        realm.checkIfValid();
        // Nullable columns take a separate row call for null instead of storing a string. The same
        // pattern repeats in every setter below except setDeviceId, which throws instead.
        if (value == null) {
            row.c(columnInfo.systemIdIndex);
            return;
        }
        row.a(columnInfo.systemIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String getSiteId() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.siteIdIndex);
    }

    /**
     * Same null handling as setSystemId; siteId's column was created accepting null, so both
     * branches are legal.
     */
    public void setSiteId(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.c(columnInfo.siteIdIndex);
            return;
        }
        row.a(columnInfo.siteIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String getDeviceName() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.deviceNameIndex);
    }

    /**
     * deviceName follows the nullable pattern; a null here never throws, unlike deviceId.
     */
    public void setDeviceName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.c(columnInfo.deviceNameIndex);
            return;
        }
        row.a(columnInfo.deviceNameIndex, value);
    }

    @SuppressWarnings("cast")
    public String getLockType() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.lockTypeIndex);
    }

    public void setLockType(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.c(columnInfo.lockTypeIndex);
            return;
        }
        row.a(columnInfo.lockTypeIndex, value);
    }

    @SuppressWarnings("cast")
    public String getConfigurationStatus() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.configurationStatusIndex);
    }

    public void setConfigurationStatus(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.c(columnInfo.configurationStatusIndex);
            return;
        }
        row.a(columnInfo.configurationStatusIndex, value);
    }

    @SuppressWarnings("cast")
    public String getCategory() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.categoryIndex);
    }

    /**
     * category follows the nullable pattern: null takes the separate row call, any other string is
     * stored as is.
     */
    public void setCategory(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.c(columnInfo.categoryIndex);
            return;
        }
        row.a(columnInfo.categoryIndex, value);
    }

    @SuppressWarnings("cast")
    public String getLocation() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.locationIndex);
    }

    public void setLocation(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.c(columnInfo.locationIndex);
            return;
        }
        row.a(columnInfo.locationIndex, value);
    }

    @SuppressWarnings("cast")
    public String getFirmwareUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.k(columnInfo.firmwareUrlIndex);
    }

    /**
     * firmwareUrl is the last of the eight nullable columns and follows the same null handling.
     */
    public void setFirmwareUrl(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.c(columnInfo.firmwareUrlIndex);
            return;
        }
        row.a(columnInfo.firmwareUrlIndex, value);
    }

    public static Table initTable(d_2 transaction) {
        // Existence is read before the following call, so the column setup below runs only for a
        // table that was not there before. An existing table is returned untouched, and any
        // mismatch is left for validateTable to report.
        boolean tableExists = transaction.c("class_PersistenceDevice");
        Table table = transaction.b("class_PersistenceDevice");
        // Columns are only created for a new table; deviceId becomes the indexed primary key
        if (!tableExists) {
            // The third argument is false only for deviceId. This matches validateTable, which
            // rejects a deviceId column supporting null and requires each of the other eight
            // columns to support it.
            table.a(RealmFieldType.STRING, "deviceId", false);
            table.a(RealmFieldType.STRING, "systemId", true);
            table.a(RealmFieldType.STRING, "siteId", true);
            table.a(RealmFieldType.STRING, "deviceName", true);
            table.a(RealmFieldType.STRING, "lockType", true);
            table.a(RealmFieldType.STRING, "configurationStatus", true);
            table.a(RealmFieldType.STRING, "category", true);
            table.a(RealmFieldType.STRING, "location", true);
            table.a(RealmFieldType.STRING, "firmwareUrl", true);
            // Runs only after all nine columns exist, so looking deviceId up by name finds the
            // first column added.
            table.x(table.b("deviceId"));
            table.c("deviceId");
        }
        return table;
    }

    /**
     * This literal must stay equal to the ones used in initTable and validateTable; the three
     * copies are not linked.
     */
    public static String getTableName() {
        return "class_PersistenceDevice";
    }

    /**
     * Returns the same unmodifiable list instance on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static PersistenceDeviceColumnInfo validateTable(d_2 schema) {
        // Checks run in a fixed order: class present, column count, then for each field presence,
        // type and null support. The first failure throws, so a file with several mismatches
        // reports only the earliest one.
        if (!schema.c("class_PersistenceDevice")) {
            throw new RealmMigrationNeededException(schema.v(), "The PersistenceDevice class is missing from the schema for this Realm.");
        }
        Table table = schema.b("class_PersistenceDevice");
        // Exactly nine columns are accepted, so an extra column fails here just as a missing one
        // does. For example, a table with ten columns throws "expected 9 but was 10".
        final long columnCount = table.w();
        if (columnCount != 9) {
            throw new RealmMigrationNeededException(schema.v(), "Field count does not match - expected 9 but was " + columnCount);
        }
        // Despite its name, this map holds the types actually found in the file, keyed by column
        // name, so each field below is checked with one lookup. A name absent from the map means
        // the column is absent.
        Map<String, RealmFieldType> expectedColumnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            expectedColumnTypes.put(table.B(i), table.a(i));
        }

        // Built before the per-field checks because the null-support checks below address columns
        // by the positions it resolves.
        final PersistenceDeviceColumnInfo columnInfo = new PersistenceDeviceColumnInfo(schema.v(), table);

        if (!expectedColumnTypes.containsKey("deviceId")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'deviceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("deviceId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'deviceId' in existing Realm file.");
        }
        // This test is inverted relative to the other fields. Here the exception is thrown when
        // the call returns true, reporting that deviceId supports null. For the eight fields
        // below, the "is required" exception is thrown when it returns false.
        if (table.H(columnInfo.deviceIdIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'deviceId' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'deviceId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The column position on the left must be deviceId's own position, or the file is reported
        // as having no primary key on deviceId.
        if (table.y() != table.b("deviceId")) {
            throw new RealmMigrationNeededException(schema.v(), "Primary key not defined for field 'deviceId' in existing Realm file. Add @PrimaryKey.");
        }
        // Then deviceId must also carry a search index, as the message thrown here states.
        if (!table.G(table.b("deviceId"))) {
            throw new RealmMigrationNeededException(schema.v(), "Index not defined for field 'deviceId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // Each remaining field repeats the same three steps in order: the column exists, its type
        // is STRING, and it supports null.
        if (!expectedColumnTypes.containsKey("systemId")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'systemId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("systemId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'systemId' in existing Realm file.");
        }
        if (!table.H(columnInfo.systemIdIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'systemId' is required. Either set @Required to field 'systemId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!expectedColumnTypes.containsKey("siteId")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'siteId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("siteId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'siteId' in existing Realm file.");
        }
        if (!table.H(columnInfo.siteIdIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'siteId' is required. Either set @Required to field 'siteId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!expectedColumnTypes.containsKey("deviceName")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'deviceName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("deviceName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'deviceName' in existing Realm file.");
        }
        if (!table.H(columnInfo.deviceNameIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'deviceName' is required. Either set @Required to field 'deviceName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!expectedColumnTypes.containsKey("lockType")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'lockType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("lockType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'lockType' in existing Realm file.");
        }
        if (!table.H(columnInfo.lockTypeIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'lockType' is required. Either set @Required to field 'lockType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!expectedColumnTypes.containsKey("configurationStatus")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'configurationStatus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("configurationStatus") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'configurationStatus' in existing Realm file.");
        }
        if (!table.H(columnInfo.configurationStatusIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'configurationStatus' is required. Either set @Required to field 'configurationStatus' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!expectedColumnTypes.containsKey("category")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'category' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("category") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'category' in existing Realm file.");
        }
        if (!table.H(columnInfo.categoryIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'category' is required. Either set @Required to field 'category' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!expectedColumnTypes.containsKey("location")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'location' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("location") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'location' in existing Realm file.");
        }
        if (!table.H(columnInfo.locationIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'location' is required. Either set @Required to field 'location' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!expectedColumnTypes.containsKey("firmwareUrl")) {
            throw new RealmMigrationNeededException(schema.v(), "Missing field 'firmwareUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (expectedColumnTypes.get("firmwareUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'firmwareUrl' in existing Realm file.");
        }
        if (!table.H(columnInfo.firmwareUrlIndex)) {
            throw new RealmMigrationNeededException(schema.v(), "Field 'firmwareUrl' is required. Either set @Required to field 'firmwareUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Reached only when all nine fields pass every check.
        return columnInfo;
    }

    @SuppressWarnings("cast")
    public static PersistenceDevice createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        PersistenceDevice obj = null;
        // In update mode, a JSON deviceId matching an existing row reuses that row. A lookup
        // result of -1 is treated as no match and falls through to creating a new object.
        if (update) {
            Table table = realm.getTable(PersistenceDevice.class);
            long pkColumnIndex = table.y();
            // JSONObject.isNull is true both for a missing key and for a JSON null. Either way the
            // lookup is skipped, and a new object is created below even in update mode.
            if (!json.isNull("deviceId")) {
                long rowIndex = table.a(pkColumnIndex, json.getString("deviceId"));
                if (rowIndex != -1L) {
                    // The proxy gets the schema's column info and is then bound to the realm and
                    // the matched row. Both assignments must precede the setters below, which read
                    // realm and row.
                    obj = new PersistenceDeviceRealmProxy(realm.schema.getColumnInfo(PersistenceDevice.class));
                    obj.realm = realm;
                    obj.row = table.E(rowIndex);
                }
            }
        }
        // Reached when update is false or no row matched. A present deviceId, or null for an
        // explicit JSON null, is passed to createObject along with the class.
        if (obj == null) {
            if (json.has("deviceId")) {
                if (json.isNull("deviceId")) {
                    obj = (PersistenceDevice) realm.createObject(PersistenceDevice.class, null);
                } else {
                    obj = (PersistenceDevice) realm.createObject(PersistenceDevice.class, json.getString("deviceId"));
                }
            } else {
                obj = (PersistenceDevice) realm.createObject(PersistenceDevice.class);
            }
        }
        // Each field is written only when its key exists in the JSON, so an absent key leaves a
        // matched row's column as it was. For deviceId, a JSON null reaches setDeviceId, which
        // throws IllegalArgumentException. A matched row gets its deviceId written back with the
        // same value it was found by.
        if (json.has("deviceId")) {
            if (json.isNull("deviceId")) {
                obj.setDeviceId(null);
            } else {
                obj.setDeviceId(json.getString("deviceId"));
            }
        }
        // For the nullable fields an explicit JSON null clears the column through the setter,
        // unlike an absent key, which leaves it alone.
        if (json.has("systemId")) {
            if (json.isNull("systemId")) {
                obj.setSystemId(null);
            } else {
                obj.setSystemId(json.getString("systemId"));
            }
        }
        if (json.has("siteId")) {
            if (json.isNull("siteId")) {
                obj.setSiteId(null);
            } else {
                obj.setSiteId(json.getString("siteId"));
            }
        }
        if (json.has("deviceName")) {
            if (json.isNull("deviceName")) {
                obj.setDeviceName(null);
            } else {
                obj.setDeviceName(json.getString("deviceName"));
            }
        }
        if (json.has("lockType")) {
            if (json.isNull("lockType")) {
                obj.setLockType(null);
            } else {
                obj.setLockType(json.getString("lockType"));
            }
        }
        if (json.has("configurationStatus")) {
            if (json.isNull("configurationStatus")) {
                obj.setConfigurationStatus(null);
            } else {
                obj.setConfigurationStatus(json.getString("configurationStatus"));
            }
        }
        if (json.has("category")) {
            if (json.isNull("category")) {
                obj.setCategory(null);
            } else {
                obj.setCategory(json.getString("category"));
            }
        }
        if (json.has("location")) {
            if (json.isNull("location")) {
                obj.setLocation(null);
            } else {
                obj.setLocation(json.getString("location"));
            }
        }
        if (json.has("firmwareUrl")) {
            if (json.isNull("firmwareUrl")) {
                obj.setFirmwareUrl(null);
            } else {
                obj.setFirmwareUrl(json.getString("firmwareUrl"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static PersistenceDevice createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A new object is created on every call, with no primary-key lookup and no update mode. It
        // is then filled from the stream in whatever order the member names appear.
        PersistenceDevice obj = realm.createObject(PersistenceDevice.class);
        reader.beginObject();
        while (reader.hasNext()) {
            // Names are matched case-sensitively with equals. A repeated name is applied again, so
            // its last occurrence wins.
            String name = reader.nextName();
            if (name.equals("deviceId")) {
                // A JSON null must be consumed with skipValue before the setter runs. Otherwise
                // the reader would still sit on that value when nextName is called for the next
                // member.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDeviceId(null);
                } else {
                    // JsonReader.nextString also accepts a number token and returns its text, so a
                    // deviceId of 42 is stored as "42".
                    obj.setDeviceId(reader.nextString());
                }
            } else if (name.equals("systemId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSystemId(null);
                } else {
                    obj.setSystemId(reader.nextString());
                }
            } else if (name.equals("siteId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSiteId(null);
                } else {
                    obj.setSiteId(reader.nextString());
                }
            } else if (name.equals("deviceName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDeviceName(null);
                } else {
                    obj.setDeviceName(reader.nextString());
                }
            } else if (name.equals("lockType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLockType(null);
                } else {
                    obj.setLockType(reader.nextString());
                }
            } else if (name.equals("configurationStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setConfigurationStatus(null);
                } else {
                    obj.setConfigurationStatus(reader.nextString());
                }
            } else if (name.equals("category")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCategory(null);
                } else {
                    obj.setCategory(reader.nextString());
                }
            } else if (name.equals("location")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLocation(null);
                } else {
                    obj.setLocation(reader.nextString());
                }
            } else if (name.equals("firmwareUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setFirmwareUrl(null);
                } else {
                    obj.setFirmwareUrl(reader.nextString());
                }
            } else {
                // An unknown name is skipped together with its whole value, nested objects
                // included, so extra JSON members do not stop parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace once hasNext reports no more members in this object.
        reader.endObject();
        return obj;
    }

    @SuppressWarnings("cast")
    public static PersistenceDevice copyOrUpdate(Realm realm, PersistenceDevice object, boolean update, Map<RealmObject, i> cache) {
        // An object already managed by a realm with the same file path is returned as is. An
        // unmanaged object has a null realm and goes on to be copied into this realm.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        PersistenceDeviceRealmProxy realmObject = null;
        // Starts as the caller's flag and is cleared when no row matches, turning the request into
        // a plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(PersistenceDevice.class);
            long pkColumnIndex = table.y();
            // A null key is rejected only in update mode, before any lookup is attempted.
            if (object.getDeviceId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.a(pkColumnIndex, object.getDeviceId());
            if (rowIndex != -1L) {
                realmObject = new PersistenceDeviceRealmProxy(realm.schema.getColumnInfo(PersistenceDevice.class));
                realmObject.realm = realm;
                realmObject.row = table.E(rowIndex);
                // The cache maps the source object to the proxy bound to the existing row.
                cache.put(object, realmObject);
            } else {
                canUpdate = false;
            }
        }

        // Matched rows are updated in place; every other case creates a new row through copy.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static PersistenceDevice copy(Realm realm, PersistenceDevice newObject, boolean update, Map<RealmObject, i> cache) {
        // The result goes into the cache cast to i, so createObject must return a proxy instance
        // here.
        PersistenceDevice realmObject = realm.createObject(PersistenceDevice.class, newObject.getDeviceId());
        cache.put(newObject, (i) realmObject);
        // deviceId is set again after createObject already received the same value; the remaining
        // eight fields are then copied one to one.
        realmObject.setDeviceId(newObject.getDeviceId());
        realmObject.setSystemId(newObject.getSystemId());
        realmObject.setSiteId(newObject.getSiteId());
        realmObject.setDeviceName(newObject.getDeviceName());
        realmObject.setLockType(newObject.getLockType());
        realmObject.setConfigurationStatus(newObject.getConfigurationStatus());
        realmObject.setCategory(newObject.getCategory());
        realmObject.setLocation(newObject.getLocation());
        realmObject.setFirmwareUrl(newObject.getFirmwareUrl());
        return realmObject;
    }

    /**
     * Returns null past maxDepth or for a null input. This model has only string fields and no
     * links, so no deeper call follows from here.
     */
    public static PersistenceDevice createDetachedCopy(PersistenceDevice realmObject, int currentDepth, int maxDepth, Map<RealmObject, i.a<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Each cache entry is created with the depth it was made at and the unmanaged copy, and is
        // read back through the entry's two fields below.
        i.a<RealmObject> cachedObject = cache.get(realmObject);
        PersistenceDevice unmanagedObject;
        if (cachedObject != null) {
            // A copy cached at the same or a shallower depth is returned unchanged. For example,
            // an entry cached at depth 1 and reached again at depth 2 is reused as is. Reached at
            // depth 0 instead, the same copy is refilled and its entry's depth is lowered to 0.
            if (currentDepth >= cachedObject.a) {
                return (PersistenceDevice) cachedObject.b;
            }
            unmanagedObject = (PersistenceDevice) cachedObject.b;
            cachedObject.a = currentDepth;
        } else {
            // A plain PersistenceDevice, not a proxy. It is registered in the cache before its
            // fields are filled.
            unmanagedObject = new PersistenceDevice();
            cache.put(realmObject, new i.a<RealmObject>(currentDepth, unmanagedObject));
        }
        unmanagedObject.setDeviceId(realmObject.getDeviceId());
        unmanagedObject.setSystemId(realmObject.getSystemId());
        unmanagedObject.setSiteId(realmObject.getSiteId());
        unmanagedObject.setDeviceName(realmObject.getDeviceName());
        unmanagedObject.setLockType(realmObject.getLockType());
        unmanagedObject.setConfigurationStatus(realmObject.getConfigurationStatus());
        unmanagedObject.setCategory(realmObject.getCategory());
        unmanagedObject.setLocation(realmObject.getLocation());
        unmanagedObject.setFirmwareUrl(realmObject.getFirmwareUrl());
        return unmanagedObject;
    }

    /**
     * Runs only after copyOrUpdate matched a row by deviceId, so only the eight other fields are
     * copied onto that row.
     */
    static PersistenceDevice update(Realm realm, PersistenceDevice realmObject, PersistenceDevice newObject, Map<RealmObject, i> cache) {
        realmObject.setSystemId(newObject.getSystemId());
        realmObject.setSiteId(newObject.getSiteId());
        realmObject.setDeviceName(newObject.getDeviceName());
        realmObject.setLockType(newObject.getLockType());
        realmObject.setConfigurationStatus(newObject.getConfigurationStatus());
        realmObject.setCategory(newObject.getCategory());
        realmObject.setLocation(newObject.getLocation());
        realmObject.setFirmwareUrl(newObject.getFirmwareUrl());
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns a fixed text for an invalid object, so no getter is reached on it.
        if (!isValid()) {
            return "Invalid object";
        }
        // For deviceId "d1" with every other field null, the output is PersistenceDevice =
        // [{deviceId:d1},{systemId:null},...,{firmwareUrl:null}].
        StringBuilder stringBuilder = new StringBuilder("PersistenceDevice = [");
        stringBuilder.append("{deviceId:");
        stringBuilder.append(getDeviceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{systemId:");
        stringBuilder.append(getSystemId() != null ? getSystemId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{siteId:");
        stringBuilder.append(getSiteId() != null ? getSiteId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceName:");
        stringBuilder.append(getDeviceName() != null ? getDeviceName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lockType:");
        stringBuilder.append(getLockType() != null ? getLockType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{configurationStatus:");
        stringBuilder.append(getConfigurationStatus() != null ? getConfigurationStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{category:");
        stringBuilder.append(getCategory() != null ? getCategory() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{location:");
        stringBuilder.append(getLocation() != null ? getLocation() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{firmwareUrl:");
        stringBuilder.append(getFirmwareUrl() != null ? getFirmwareUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the realm path with the values held as tableName and rowIndex, the same three
        // inputs equals compares. Two proxies created separately for one row therefore hash
        // equally.
        String realmName = realm.getPath();
        String tableName = row.a().x();
        long rowIndex = row.c();

        // Uses the usual 17/31 accumulation. With both strings null, the result is 31*(31*17+0)+0
        // = 16337 before the row term is added.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit rowIndex into an int by XORing its high and low halves. For example,
        // rowIndex 5 gives 5, and 2^32+5 gives 5^1 = 4 after the cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Requires an exact class match, so a plain PersistenceDevice with identical field values
        // never equals a proxy.
        if (PersistenceDeviceRealmProxy.class != o.getClass()) return false;
        PersistenceDeviceRealmProxy aPersistenceDevice = (PersistenceDeviceRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPersistenceDevice.realm.getPath();
        // The comparison is null-safe: two null paths count as equal, one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.a().x();
        String otherTableName = aPersistenceDevice.row.a().x();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The last check compares the two row positions; field values are never compared.
        if (row.c() != aPersistenceDevice.row.c()) return false;

        return true;
    }

    /**
     * Resolves the position of each of the nine columns once per table by name, and also records
     * them by name in a map passed to setIndicesMap.
     */
    static final class PersistenceDeviceColumnInfo extends b {

        /**
         * Positions within the table, used by every proxy accessor. They are final, so a table
         * whose layout changes needs a new instance.
         */
        public final long deviceIdIndex;
        public final long systemIdIndex;
        public final long siteIdIndex;
        public final long deviceNameIndex;
        public final long lockTypeIndex;
        public final long configurationStatusIndex;
        public final long categoryIndex;
        public final long locationIndex;
        public final long firmwareUrlIndex;

        PersistenceDeviceColumnInfo(String path, Table table) {
            // Capacity 9 matches the field count. The entries are added in the same order as
            // FIELD_NAMES.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            // Each position is resolved by field name through the inherited getValidColumnIndex,
            // so it does not depend on the order the columns were created in.
            this.deviceIdIndex = getValidColumnIndex(path, table, "PersistenceDevice", "deviceId");
            indicesMap.put("deviceId", this.deviceIdIndex);

            this.systemIdIndex = getValidColumnIndex(path, table, "PersistenceDevice", "systemId");
            indicesMap.put("systemId", this.systemIdIndex);

            this.siteIdIndex = getValidColumnIndex(path, table, "PersistenceDevice", "siteId");
            indicesMap.put("siteId", this.siteIdIndex);

            this.deviceNameIndex = getValidColumnIndex(path, table, "PersistenceDevice", "deviceName");
            indicesMap.put("deviceName", this.deviceNameIndex);

            this.lockTypeIndex = getValidColumnIndex(path, table, "PersistenceDevice", "lockType");
            indicesMap.put("lockType", this.lockTypeIndex);

            this.configurationStatusIndex = getValidColumnIndex(path, table, "PersistenceDevice", "configurationStatus");
            indicesMap.put("configurationStatus", this.configurationStatusIndex);

            this.categoryIndex = getValidColumnIndex(path, table, "PersistenceDevice", "category");
            indicesMap.put("category", this.categoryIndex);

            this.locationIndex = getValidColumnIndex(path, table, "PersistenceDevice", "location");
            indicesMap.put("location", this.locationIndex);

            this.firmwareUrlIndex = getValidColumnIndex(path, table, "PersistenceDevice", "firmwareUrl");
            indicesMap.put("firmwareUrl", this.firmwareUrlIndex);

            // The map is handed over only after all nine entries are in it.
            setIndicesMap(indicesMap);
        }
    }
}
