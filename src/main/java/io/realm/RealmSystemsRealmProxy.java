/*
 * Maps the RealmSystems model onto one Realm table row. Each getter and setter first calls
 * realm.checkIfValid(), then reads or writes one column through the row, using a position held in
 * RealmSystemsColumnInfo. Static methods do three jobs: build the table schema (initTable) or
 * check it against an existing file (validateTable), and create objects from a JSONObject or from
 * a streaming JsonReader. copyOrUpdate, copy and update bring an unmanaged or foreign object into
 * this Realm, and createDetachedCopy builds unmanaged copies down to a depth limit; both
 * directions share a cache map so an object reached twice maps to one copy. Site lists and the
 * customer link are handled by calling the matching methods on the RealmSiteDto and
 * RealmCustomerDto proxies.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.assaabloy.stg.msf.config.android.customer.customers.RealmCustomerDto;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmSiteDto;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmSystems;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model class so code typed as RealmSystems gets row-backed accessors. The realm and
 * row fields these accessors use are assigned by the static factory paths right after
 * construction.
 */
public class RealmSystemsRealmProxy extends RealmSystems
    implements i {

    /**
     * Resolves the column position of each of the seven fields once per table, so accessors avoid
     * name lookups. The map passed to setIndicesMap uses the same field names, in the same order,
     * as FIELD_NAMES.
     */
    static final class RealmSystemsColumnInfo extends b {

        public final long sitesIndex;
        public final long idIndex;
        public final long nameIndex;
        public final long customerIndex;
        public final long enabledIndex;
        public final long activeIndex;
        public final long enableAccessLogsIndex;

        RealmSystemsColumnInfo(String path, Table table) {
            // Capacity 7 matches the seven fields registered below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);

            this.sitesIndex = getValidColumnIndex(path, table, "RealmSystems", "sites");
            indicesMap.put("sites", this.sitesIndex);

            this.idIndex = getValidColumnIndex(path, table, "RealmSystems", "id");
            indicesMap.put("id", this.idIndex);

            this.nameIndex = getValidColumnIndex(path, table, "RealmSystems", "name");
            indicesMap.put("name", this.nameIndex);

            this.customerIndex = getValidColumnIndex(path, table, "RealmSystems", "customer");
            indicesMap.put("customer", this.customerIndex);

            this.enabledIndex = getValidColumnIndex(path, table, "RealmSystems", "enabled");
            indicesMap.put("enabled", this.enabledIndex);

            this.activeIndex = getValidColumnIndex(path, table, "RealmSystems", "active");
            indicesMap.put("active", this.activeIndex);

            this.enableAccessLogsIndex = getValidColumnIndex(path, table, "RealmSystems", "enableAccessLogs");
            indicesMap.put("enableAccessLogs", this.enableAccessLogsIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column positions shared through the schema rather than owned by this proxy; one instance
     * serves every proxy built from realm.schema.getColumnInfo(RealmSystems.class).
     */
    private final RealmSystemsColumnInfo columnInfo;
    /**
     * Lazily built wrapper for the sites link list. Once set, it is kept for the life of this
     * proxy, so getSites returns the same RealmList instance on every call.
     */
    private RealmList<RealmSiteDto> sitesRealmList;

    /**
     * Field names in column order (sites, id, name, customer, enabled, active, enableAccessLogs),
     * the same order in which initTable adds the columns. The list is wrapped unmodifiable so
     * callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("sites");
        fieldNames.add("id");
        fieldNames.add("name");
        fieldNames.add("customer");
        fieldNames.add("enabled");
        fieldNames.add("active");
        fieldNames.add("enableAccessLogs");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    RealmSystemsRealmProxy(b columnInfo) {
        // The cast assumes the caller passes the RealmSystemsColumnInfo registered for
        // RealmSystems, as every factory path here does; any other b subtype fails with
        // ClassCastException.
        this.columnInfo = (RealmSystemsColumnInfo) columnInfo;
    }

    public RealmList<RealmSiteDto> getSites() {
        realm.checkIfValid();
        // use the cached value if available
        if (sitesRealmList != null) {
            return sitesRealmList;
        } else {
            // The first call wraps the LinkView for the sites column in a RealmList tied to this
            // Realm and stores it, so later calls skip both steps.
            LinkView linkView = row.e(columnInfo.sitesIndex);
            sitesRealmList = new RealmList<RealmSiteDto>(RealmSiteDto.class, linkView, realm);
            return sitesRealmList;
        }
    }

    public void setSites(RealmList<RealmSiteDto> value) {
        realm.checkIfValid();
        // d() runs on the link view before the null check, so a null value still reaches it and
        // then returns without any call to p.
        LinkView links = row.e(columnInfo.sitesIndex);
        links.d();
        if (value == null) {
            return;
        }
        // Each element must be valid and belong to this exact Realm instance, compared by
        // reference rather than path. The check runs per element inside the loop, so elements
        // before a rejected one have already been passed to p.
        for (RealmObject linkedObject : value) {
            if (linkedObject.isValid()) {
                if (linkedObject.realm != this.realm) {
                    throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
                }
                links.p(linkedObject.row.c());
            } else {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
        }
    }

    public String getId() {
        realm.checkIfValid();
        return row.k(columnInfo.idIndex);
    }

    public void setId(String value) {
        realm.checkIfValid();
        // id rejects null with IllegalArgumentException, while name accepts null through a
        // separate row call; this matches initTable creating id with nullable false.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        }
        row.a(columnInfo.idIndex, value);
    }

    public String getName() {
        realm.checkIfValid();
        return row.k(columnInfo.nameIndex);
    }

    public void setName(String value) {
        realm.checkIfValid();
        // Null takes its own branch through row.c on the name column, because row.a here is handed
        // a String. name is the only column initTable creates with nullable true.
        if (value == null) {
            row.c(columnInfo.nameIndex);
            return;
        }
        row.a(columnInfo.nameIndex, value);
    }

    public RealmCustomerDto getCustomer() {
        realm.checkIfValid();
        // When row.b is true for the customer column, the getter returns null without calling
        // realm.get. Otherwise it fetches the linked object using the value row.h gives for that
        // column.
        if (row.b(columnInfo.customerIndex)) {
            return null;
        }
        return realm.get(RealmCustomerDto.class, row.h(columnInfo.customerIndex));
    }

    public void setCustomer(RealmCustomerDto value) {
        realm.checkIfValid();
        if (value == null) {
            // Null goes through row.o instead of the linking call further down.
            row.o(columnInfo.customerIndex);
            return;
        }
        // A customer must be a valid managed object from this same Realm instance, otherwise
        // IllegalArgumentException. For a valid object, the Realm check comes before linking.
        if (value.isValid()) {
            if (value.realm != this.realm) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            row.a(columnInfo.customerIndex, value.row.c());
        } else {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
    }

    public boolean isEnabled() {
        realm.checkIfValid();
        // The three boolean columns are created with nullable false, and validateTable rejects
        // them when H() is true, so row.g is cast straight to boolean with no null case.
        return (boolean) row.g(columnInfo.enabledIndex);
    }

    public void setEnabled(boolean value) {
        realm.checkIfValid();
        row.a(columnInfo.enabledIndex, value);
    }

    public boolean isActive() {
        realm.checkIfValid();
        return (boolean) row.g(columnInfo.activeIndex);
    }

    public void setActive(boolean value) {
        realm.checkIfValid();
        row.a(columnInfo.activeIndex, value);
    }

    public boolean isEnableAccessLogs() {
        realm.checkIfValid();
        return (boolean) row.g(columnInfo.enableAccessLogsIndex);
    }

    public void setEnableAccessLogs(boolean value) {
        realm.checkIfValid();
        row.a(columnInfo.enableAccessLogsIndex, value);
    }

    public static Table initTable(d_2 transaction) {
        // Creates the table only when the transaction reports it absent. Otherwise the existing
        // table is returned unchanged, with no schema check; that is left to validateTable.
        if (!transaction.c("class_RealmSystems")) {
            Table table = transaction.b("class_RealmSystems");
            // The target tables for the list and object link columns are created first through
            // their own proxies, because each link column is added with a reference to its target
            // table.
            if (!transaction.c("class_RealmSiteDto")) {
                RealmSiteDtoRealmProxy.initTable(transaction);
            }
            // Columns are added in FIELD_NAMES order. The boolean arguments are nullable flags:
            // false for id and the three booleans, true for name. validateTable checks the same
            // split later.
            table.a(RealmFieldType.LIST, "sites", transaction.b("class_RealmSiteDto"));
            table.a(RealmFieldType.STRING, "id", false);
            table.a(RealmFieldType.STRING, "name", true);
            if (!transaction.c("class_RealmCustomerDto")) {
                RealmCustomerDtoRealmProxy.initTable(transaction);
            }
            table.a(RealmFieldType.OBJECT, "customer", transaction.b("class_RealmCustomerDto"));
            table.a(RealmFieldType.BOOLEAN, "enabled", false);
            table.a(RealmFieldType.BOOLEAN, "active", false);
            table.a(RealmFieldType.BOOLEAN, "enableAccessLogs", false);
            // Both final calls act on 'id'. validateTable later requires 'id' to equal the column
            // y() returns and to pass G().
            table.x(table.b("id"));
            table.c("id");
            return table;
        }
        return transaction.b("class_RealmSystems");
    }

    public static RealmSystemsColumnInfo validateTable(d_2 transaction) {
        if (transaction.c("class_RealmSystems")) {
            Table table = transaction.b("class_RealmSystems");
            // Exactly 7 columns are required. A table with an extra or missing column fails here,
            // before any per-field check, and the message reports the actual count.
            if (table.w() != 7) {
                throw new RealmMigrationNeededException(transaction.v(), "Field count does not match - expected 7 but was " + table.w());
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Maps B(i) to a(i) for each of the 7 columns; the checks below query this map by
            // field name. The count check above guarantees positions 0 to 6 exist.
            for (long i = 0; i < 7; i++) {
                columnTypes.put(table.B(i), table.a(i));
            }

            // Column positions are resolved before the per-field checks and returned unchanged
            // once all pass. Checks run field by field in column order and the first failure
            // throws, so a file with several mismatches reports only the earliest one.
            final RealmSystemsColumnInfo columnInfo = new RealmSystemsColumnInfo(transaction.v(), table);

            // Check properties
            if (!columnTypes.containsKey("sites")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing field 'sites'");
            } else if (columnTypes.get("sites") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'RealmSiteDto' for field 'sites'");
            } else if (!transaction.c("class_RealmSiteDto")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing class 'class_RealmSiteDto' for field 'sites'");
            } else {
                // The sites column must be LIST, its target table must exist, and D() for the
                // column must pass a() against that table; customer gets the same checks with
                // OBJECT below.
                Table tableSchema = transaction.b("class_RealmSiteDto");
                if (!table.D(columnInfo.sitesIndex).a(tableSchema)) {
                    throw new RealmMigrationNeededException(transaction.v(), "Invalid RealmList type for field 'sites': '" + table.D(columnInfo.sitesIndex).x() + "' expected - was '" + tableSchema.x() + "'");
                }
            }
            if (!columnTypes.containsKey("id")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("id") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'String' for field 'id' in existing Realm file.");
            }
            // Nullability must match initTable. 'id' and the three boolean columns are rejected
            // when H() is true, while 'name' is rejected when H() is false.
            if (table.H(columnInfo.idIndex)) {
                throw new RealmMigrationNeededException(transaction.v(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // 'id' must also be the column y() returns and must pass G(), or the file needs
            // migration.
            if (table.y() != table.b("id")) {
                throw new RealmMigrationNeededException(transaction.v(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.G(table.b("id"))) {
                throw new RealmMigrationNeededException(transaction.v(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            if (!columnTypes.containsKey("name")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("name") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'String' for field 'name' in existing Realm file.");
            }
            if (!table.H(columnInfo.nameIndex)) {
                throw new RealmMigrationNeededException(transaction.v(), "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            if (!columnTypes.containsKey("customer")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing field 'customer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("customer") != RealmFieldType.OBJECT) {
                throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'RealmCustomerDto' for field 'customer'");
            }
            if (!transaction.c("class_RealmCustomerDto")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing class 'class_RealmCustomerDto' for field 'customer'");
            }
            Table customerTable = transaction.b("class_RealmCustomerDto");
            if (!table.D(columnInfo.customerIndex).a(customerTable)) {
                throw new RealmMigrationNeededException(transaction.v(), "Invalid RealmObject for field 'customer': '" + table.D(columnInfo.customerIndex).x() + "' expected - was '" + customerTable.x() + "'");
            }
            if (!columnTypes.containsKey("enabled")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing field 'enabled' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("enabled") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'boolean' for field 'enabled' in existing Realm file.");
            }
            if (table.H(columnInfo.enabledIndex)) {
                throw new RealmMigrationNeededException(transaction.v(), "Field 'enabled' does support null values in the existing Realm file. Use corresponding boxed type for field 'enabled' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("active")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing field 'active' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("active") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'boolean' for field 'active' in existing Realm file.");
            }
            if (table.H(columnInfo.activeIndex)) {
                throw new RealmMigrationNeededException(transaction.v(), "Field 'active' does support null values in the existing Realm file. Use corresponding boxed type for field 'active' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("enableAccessLogs")) {
                throw new RealmMigrationNeededException(transaction.v(), "Missing field 'enableAccessLogs' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("enableAccessLogs") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'boolean' for field 'enableAccessLogs' in existing Realm file.");
            }
            if (table.H(columnInfo.enableAccessLogsIndex)) {
                throw new RealmMigrationNeededException(transaction.v(), "Field 'enableAccessLogs' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableAccessLogs' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            return columnInfo;
        } else {
            // An absent table also throws, so validateTable only succeeds on a file that already
            // has this table.
            throw new RealmMigrationNeededException(transaction.v(), "The RealmSystems class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        return "class_RealmSystems";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static RealmSystems createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmSystems obj = null;
        // With update true, an existing row whose id matches the JSON id is reused instead of
        // creating a new one. The lookup is skipped when the id key is absent or JSON null, since
        // isNull is true in both cases.
        if (update) {
            Table table = realm.getTable(RealmSystems.class);
            long pkColumnIndex = table.y();
            // -1 means no row with this primary key
            long rowIndex = -1;
            if (!json.isNull("id")) {
                rowIndex = table.a(pkColumnIndex, json.getString("id"));
            }
            if (rowIndex != -1) {
                // A found row is wrapped in a fresh proxy using the schema's shared column info,
                // without going through createObject.
                obj = new RealmSystemsRealmProxy(realm.schema.getColumnInfo(RealmSystems.class));
                obj.realm = realm;
                obj.row = table.E(rowIndex);
            }
        }
        if (obj == null) {
            // Otherwise a new object is created: with the JSON id, or null when the key holds JSON
            // null, if the key exists; with no id argument if the key is absent.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = realm.createObject(RealmSystems.class, null);
                } else {
                    obj = realm.createObject(RealmSystems.class, json.getString("id"));
                }
            } else {
                obj = realm.createObject(RealmSystems.class);
            }
        }
        // Only keys present in the JSON are written, so on update absent keys keep their stored
        // values. For example, {"id":"a","enabled":true} matching an existing row "a" rewrites
        // only id and enabled, leaving name, customer and sites as they were.
        if (json.has("sites")) {
            if (json.isNull("sites")) {
                obj.setSites(null);
            } else {
                // A non-null sites array replaces the whole list. The list is emptied, then each
                // element is created or updated by the RealmSiteDto proxy with the same update
                // flag and appended in array order.
                obj.getSites().clear();
                JSONArray array = json.getJSONArray("sites");
                for (int i = 0; i < array.length(); i++) {
                    RealmSiteDto item = RealmSiteDtoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    obj.getSites().add(item);
                }
            }
        }
        if (json.has("id")) {
            if (json.isNull("id")) {
                // A JSON null id reaches setId, which throws IllegalArgumentException.
                obj.setId(null);
            } else {
                obj.setId((String) json.getString("id"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName(null);
            } else {
                obj.setName((String) json.getString("name"));
            }
        }
        if (json.has("customer")) {
            if (json.isNull("customer")) {
                obj.setCustomer(null);
            } else {
                // A nested customer object goes through the RealmCustomerDto proxy with the same
                // update flag, and the result is linked through setCustomer.
                RealmCustomerDto customerObj = RealmCustomerDtoRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("customer"), update);
                obj.setCustomer(customerObj);
            }
        }
        if (json.has("enabled")) {
            // JSON null is rejected for each of the three boolean fields rather than read as
            // false. org.json getBoolean also accepts the strings "true" and "false", ignoring
            // case.
            if (json.isNull("enabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field enabled to null.");
            } else {
                obj.setEnabled((boolean) json.getBoolean("enabled"));
            }
        }
        if (json.has("active")) {
            if (json.isNull("active")) {
                throw new IllegalArgumentException("Trying to set non-nullable field active to null.");
            } else {
                obj.setActive((boolean) json.getBoolean("active"));
            }
        }
        if (json.has("enableAccessLogs")) {
            if (json.isNull("enableAccessLogs")) {
                throw new IllegalArgumentException("Trying to set non-nullable field enableAccessLogs to null.");
            } else {
                obj.setEnableAccessLogs((boolean) json.getBoolean("enableAccessLogs"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static RealmSystems createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before any key is read and with no id argument. id is set later
        // only if the stream contains it, and keys are applied in stream order.
        RealmSystems obj = realm.createObject(RealmSystems.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("sites")) {
                // A NULL token is consumed with skipValue before the setter runs or the exception
                // is thrown, so the reader is not left on the null value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSites(null);
                } else {
                    // Each array element is parsed by the RealmSiteDto proxy directly from this
                    // reader, which must leave the reader past that element so hasNext can see the
                    // next one.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmSiteDto item = RealmSiteDtoRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getSites().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setId(null);
                } else {
                    obj.setId((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setName(null);
                } else {
                    obj.setName((String) reader.nextString());
                }
            } else if (name.equals("customer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCustomer(null);
                } else {
                    RealmCustomerDto customerObj = RealmCustomerDtoRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setCustomer(customerObj);
                }
            } else if (name.equals("enabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field enabled to null.");
                } else {
                    obj.setEnabled((boolean) reader.nextBoolean());
                }
            } else if (name.equals("active")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field active to null.");
                } else {
                    obj.setActive((boolean) reader.nextBoolean());
                }
            } else if (name.equals("enableAccessLogs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field enableAccessLogs to null.");
                } else {
                    obj.setEnableAccessLogs((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // JSON fields do not stop the parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static RealmSystems copyOrUpdate(Realm realm, RealmSystems object, boolean update, Map<RealmObject, i> cache) {
        // An object already managed by a Realm with the same file path is returned as is.
        // Unmanaged objects (realm null) and objects from another path go on to be copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmSystemsRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmSystems.class);
            long pkColumnIndex = table.y();
            // Update mode needs a non-null id to find the row. When no row matches, it falls back
            // to copy, which still receives the caller's original update flag for the nested sites
            // and customer.
            String value = object.getId();
            if (value == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.a(pkColumnIndex, value);
            if (rowIndex == -1) {
                canUpdate = false;
            } else {
                realmObject = new RealmSystemsRealmProxy(realm.schema.getColumnInfo(RealmSystems.class));
                realmObject.realm = realm;
                realmObject.row = table.E(rowIndex);
                // The found row is cached under the source object before update runs, so later
                // lookups of that source object in the shared cache find this managed row.
                cache.put(object, realmObject);
            }
        }
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    public static RealmSystems copy(Realm realm, RealmSystems newObject, boolean update, Map<RealmObject, i> cache) {
        // The object is created with its id and registered in the cache before any links are
        // followed, so a later cache lookup for newObject returns this row instead of creating
        // another with the same id.
        RealmSystems realmSystems = realm.createObject(RealmSystems.class, newObject.getId());
        cache.put(newObject, (i) realmSystems);
        RealmList<RealmSiteDto> sitesList = newObject.getSites();
        if (sitesList != null) {
            RealmList<RealmSiteDto> sitesRealmList = realmSystems.getSites();
            // Each site is reused from the cache when already copied in this pass, otherwise
            // copied or updated through the RealmSiteDto proxy; list order is kept.
            for (int i = 0; i < sitesList.size(); i++) {
                RealmSiteDto sitesItem = sitesList.get(i);
                RealmSiteDto cachesites = (RealmSiteDto) cache.get(sitesItem);
                if (cachesites != null) {
                    sitesRealmList.add(cachesites);
                } else {
                    sitesRealmList.add(RealmSiteDtoRealmProxy.copyOrUpdate(realm, (RealmSiteDto) sitesList.get(i), update, cache));
                }
            }
        }
        realmSystems.setId(newObject.getId());
        realmSystems.setName(newObject.getName());
        RealmCustomerDto customerObj = newObject.getCustomer();
        if (customerObj != null) {
            RealmCustomerDto cachecustomer = (RealmCustomerDto) cache.get(customerObj);
            if (cachecustomer != null) {
                realmSystems.setCustomer(cachecustomer);
            } else {
                realmSystems.setCustomer(RealmCustomerDtoRealmProxy.copyOrUpdate(realm, (RealmCustomerDto) customerObj, update, cache));
            }
        } else {
            // A null customer is handed to setCustomer, which takes its null branch through row.o.
            realmSystems.setCustomer(null);
        }
        realmSystems.setEnabled(newObject.isEnabled());
        realmSystems.setActive(newObject.isActive());
        realmSystems.setEnableAccessLogs(newObject.isEnableAccessLogs());
        return realmSystems;
    }

    public static RealmSystems createDetachedCopy(RealmSystems realmObject, int currentDepth, int maxDepth, Map<RealmObject, i.a<RealmObject>> cache) {
        // Returns null when depth exceeds maxDepth or the input is null. With maxDepth 1 and a
        // call at depth 0, sites and customer are copied at depth 1; the same object reached at
        // depth 1 would get null sites, and a customer requested at depth 2 yields null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        i.a<RealmObject> cachedObject = cache.get(realmObject);
        RealmSystems standaloneObject;
        if (cachedObject != null) {
            // Reuse the cached copy unless this object is now reached at a smaller depth
            if (currentDepth >= cachedObject.a) {
                return (RealmSystems) cachedObject.b;
            } else {
                standaloneObject = (RealmSystems) cachedObject.b;
                // The object was first reached deeper: the same standalone copy is refilled below
                // and the smaller depth recorded. For example, first met at depth 2 with maxDepth
                // 2 its sites were null; met again at depth 1 they get copied.
                cachedObject.a = currentDepth;
            }
        } else {
            standaloneObject = new RealmSystems();
            // The new copy is cached with its depth before recursing, so a later call for the same
            // managed object in this pass finds it instead of building another.
            cache.put(realmObject, new i.a<RealmObject>(currentDepth, standaloneObject));
        }

        // At the depth limit sites becomes null, not an empty list. Below the limit a new
        // unmanaged RealmList is attached first and then filled element by element at the next
        // depth.
        if (currentDepth == maxDepth) {
            standaloneObject.setSites(null);
        } else {
            RealmList<RealmSiteDto> managedSitesList = realmObject.getSites();
            RealmList<RealmSiteDto> standaloneSitesList = new RealmList<RealmSiteDto>();
            standaloneObject.setSites(standaloneSitesList);
            int nextDepth = currentDepth + 1;
            int size = managedSitesList.size();
            for (int i = 0; i < size; i++) {
                standaloneSitesList.add(RealmSiteDtoRealmProxy.createDetachedCopy(managedSitesList.get(i), nextDepth, maxDepth, cache));
            }
        }
        standaloneObject.setId(realmObject.getId());
        standaloneObject.setName(realmObject.getName());
        // The customer is requested at currentDepth + 1 even when currentDepth equals maxDepth,
        // unlike sites, which are set to null at that depth.
        standaloneObject.setCustomer(RealmCustomerDtoRealmProxy.createDetachedCopy(realmObject.getCustomer(), currentDepth + 1, maxDepth, cache));
        standaloneObject.setEnabled(realmObject.isEnabled());
        standaloneObject.setActive(realmObject.isActive());
        standaloneObject.setEnableAccessLogs(realmObject.isEnableAccessLogs());
        return standaloneObject;
    }

    /**
     * Overwrites every field except id on an existing row, which copyOrUpdate found by matching
     * id. Nested sites and customer always go through copyOrUpdate with update true, whatever flag
     * the top-level call had.
     */
    static RealmSystems update(Realm realm, RealmSystems realmObject, RealmSystems newObject, Map<RealmObject, i> cache) {
        RealmList<RealmSiteDto> sitesList = newObject.getSites();
        RealmList<RealmSiteDto> sitesRealmList = realmObject.getSites();
        // The stored list is emptied first, so a null sites list on newObject leaves the row with
        // an empty list rather than the old entries.
        sitesRealmList.clear();
        if (sitesList != null) {
            for (int i = 0; i < sitesList.size(); i++) {
                RealmSiteDto sitesItem = sitesList.get(i);
                RealmSiteDto cachesites = (RealmSiteDto) cache.get(sitesItem);
                if (cachesites != null) {
                    sitesRealmList.add(cachesites);
                } else {
                    sitesRealmList.add(RealmSiteDtoRealmProxy.copyOrUpdate(realm, (RealmSiteDto) sitesList.get(i), true, cache));
                }
            }
        }
        realmObject.setName(newObject.getName());
        RealmCustomerDto customerObj = newObject.getCustomer();
        if (customerObj != null) {
            RealmCustomerDto cachecustomer = (RealmCustomerDto) cache.get(customerObj);
            if (cachecustomer != null) {
                realmObject.setCustomer(cachecustomer);
            } else {
                realmObject.setCustomer(RealmCustomerDtoRealmProxy.copyOrUpdate(realm, (RealmCustomerDto) customerObj, true, cache));
            }
        } else {
            realmObject.setCustomer(null);
        }
        realmObject.setEnabled(newObject.isEnabled());
        realmObject.setActive(newObject.isActive());
        realmObject.setEnableAccessLogs(newObject.isEnableAccessLogs());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object prints a fixed string and reads no columns.
        if (!isValid()) {
            return "Invalid object";
        }
        // Links are summarized rather than followed: sites by size and customer by class name.
        // Output looks like RealmSystems =
        // [{sites:RealmList<RealmSiteDto>[2]},{id:s1},{name:null},...].
        StringBuilder stringBuilder = new StringBuilder("RealmSystems = [");
        stringBuilder.append("{sites:");
        stringBuilder.append("RealmList<RealmSiteDto>[").append(getSites().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{customer:");
        stringBuilder.append(getCustomer() != null ? "RealmCustomerDto" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enabled:");
        stringBuilder.append(isEnabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{active:");
        stringBuilder.append(isActive());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableAccessLogs:");
        stringBuilder.append(isEnableAccessLogs());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Mixes the Realm path, row.a().x() and row.c() in the usual 17/31 pattern. These are the
        // three values equals compares, so equal proxies get equal hashes.
        String realmName = realm.getPath();
        String tableName = row.a().x();
        long rowIndex = row.c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long into an int by XOR of its high and low halves. For example, 0x100000002
        // gives 0x100000002 ^ 0x1 = 0x100000003, which casts to 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact proxy class, so a plain RealmSystems never equals a proxy, even with
        // the same field values.
        if (o == null || RealmSystemsRealmProxy.class != o.getClass()) return false;

        RealmSystemsRealmProxy aRealmSystems = (RealmSystemsRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmSystems.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.a().x();
        String otherTableName = aRealmSystems.row.a().x();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Field values are never compared: two proxies are equal only when the path, row.a().x()
        // and row.c() all match.
        if (row.c() != aRealmSystems.row.c()) return false;

        return true;
    }

}
