/*
 * Backs the RealmLockAndUpdaterDto model with rows of the Realm table
 * "class_RealmLockAndUpdaterDto", which holds 14 columns: 13 strings and one integer,
 * clientLockId. Static helpers create the table or check an existing one. They also copy or upsert
 * plain objects into a Realm by their string id, build managed objects from a JSONObject or a
 * streamed JsonReader, and make detached copies bounded by depth. The column info produced by
 * validateTable is handed to the proxy constructor, and a proxy needs its realm and row fields
 * assigned before any accessor runs. Every getter and setter then reads or writes that row at the
 * column positions held in columnInfo.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.RealmLockAndUpdaterDto;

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

/**
 * Subclasses the DTO so a proxy can be used anywhere the DTO type is expected, and overrides every
 * accessor to go to the stored row instead of plain fields.
 */
public class RealmLockAndUpdaterDtoRealmProxy extends RealmLockAndUpdaterDto
    implements i {

  /**
   * The names are in the same order used to create the columns in initTable and to resolve them in
   * the column info constructor, so all three lists must change together.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<>();
    fieldNames.add("id");
    fieldNames.add("name");
    fieldNames.add("description");
    fieldNames.add("siteId");
    fieldNames.add("doorId");
    fieldNames.add("status");
    fieldNames.add("deviceType");
    fieldNames.add("lockType");
    fieldNames.add("lastInstalledTime");
    fieldNames.add("installedId");
    fieldNames.add("clientLockId");
    fieldNames.add("cylinderNumber");
    fieldNames.add("url");
    fieldNames.add("firmwareVersion");
    // The list is wrapped as unmodifiable, so callers of getFieldNames can read the shared static
    // list but get an exception if they try to add or remove names.
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Holds the column positions used by every getter and setter in this class; it is final and set
   * once in the constructor.
   */
  private final RealmLockAndUpdaterDtoColumnInfo columnInfo;

  /**
   * The parameter is typed as the base class b but is cast at once, so passing column info built
   * for any other model fails here with a ClassCastException rather than later in an accessor.
   */
  RealmLockAndUpdaterDtoRealmProxy(b columnInfo) {
    this.columnInfo = (RealmLockAndUpdaterDtoColumnInfo) columnInfo;
  }

  /**
   * Creates a new managed object keyed by the source's id and copies all 14 values across; the
   * update flag is accepted but not read in this body, and the new object is returned to the
   * caller.
   */
  public static RealmLockAndUpdaterDto copy(Realm realm, RealmLockAndUpdaterDto
      newObject, boolean update, Map<RealmObject, i> cache) {
    // The id is passed at creation time so the row is created under its key value; if the source
    // id is null, what happens depends on createObject, which this method does not check.
    RealmLockAndUpdaterDto realmObject = realm.createObject(RealmLockAndUpdaterDto.class,
        newObject.getId());
    // The source-to-managed mapping is recorded before any field is written, so the cache already
    // points at the new object while the remaining setters run.
    cache.put(newObject, (i) realmObject);
    // The id is written again with the same value it was created with; for a non-null id this
    // leaves the row unchanged, and a null id would be rejected by the proxy's setId.
    realmObject.setId(newObject.getId());
    realmObject.setName(newObject.getName());
    realmObject.setDescription(newObject.getDescription());
    realmObject.setSiteId(newObject.getSiteId());
    realmObject.setDoorId(newObject.getDoorId());
    realmObject.setStatus(newObject.getStatus());
    realmObject.setDeviceType(newObject.getDeviceType());
    realmObject.setLockType(newObject.getLockType());
    realmObject.setLastInstalledTime(newObject.getLastInstalledTime());
    realmObject.setInstalledId(newObject.getInstalledId());
    realmObject.setClientLockId(newObject.getClientLockId());
    realmObject.setCylinderNumber(newObject.getCylinderNumber());
    realmObject.setUrl(newObject.getUrl());
    realmObject.setFirmwareVersion(newObject.getFirmwareVersion());
    return realmObject;
  }

  /**
   * Chooses between reusing an object, updating an existing row and inserting a new one. With
   * update true and id "A" present, the found row is overwritten by update; with "A" absent,
   * canUpdate drops to false and copy inserts a new row keyed "A".
   */
  public static RealmLockAndUpdaterDto copyOrUpdate(Realm realm,
      RealmLockAndUpdaterDto realmObject, boolean update,
      Map<RealmObject, i> cache) {
    // An object already attached to a Realm with the same file path is returned unchanged, so no
    // copy or cache entry is made for it.
    if (realmObject.realm != null && realmObject.realm.getPath().equals(realm.getPath())) {
      return realmObject;
    }
    RealmLockAndUpdaterDto result = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(RealmLockAndUpdaterDto.class);
      long pkColumnIndex = table.y();
      // A null id is rejected only on the update path, before any lookup; with update false, a
      // null id goes straight to copy.
      if (realmObject.getId() == null) {
        throw new IllegalArgumentException("Primary key value must not be null.");
      }
      long rowIndex = table.a(pkColumnIndex, realmObject.getId());
      // A lookup result of -1 is treated as no matching row, which turns the call into a plain
      // insert.
      if (rowIndex == -1) {
        canUpdate = false;
      } else {
        // The proxy gets its realm and row before update calls its setters, because every accessor
        // reads both fields; the cache entry maps the caller's object to this proxy.
        result = new RealmLockAndUpdaterDtoRealmProxy(realm.schema.getColumnInfo(RealmLockAndUpdaterDto.class));
        result.realm = realm;
        result.row = table.E(rowIndex);
        cache.put(realmObject, (i) result);
      }
    }
    // Only update rewrites an existing row; copy runs both when update was false from the start
    // and when the id lookup found nothing.
    return canUpdate ? update(realm, result, realmObject, cache) : copy(realm,
        realmObject, update, cache);
  }

  /**
   * Builds unmanaged copies of Realm objects; the cache is keyed by the managed object, so the
   * same source always maps to one copy within a call.
   */
  public static RealmLockAndUpdaterDto createDetachedCopy(RealmLockAndUpdaterDto realmObject,
      int currentDepth, int maxDepth, Map<RealmObject, i.a<RealmObject>> cache)
  {
    // Anything below the depth limit is cut off. For example, with maxDepth 2, a call at
    // currentDepth 3 returns null, and a null source returns null at any depth.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    // A hit means this source was copied earlier in the same call; the check below compares
    // currentDepth with the depth stored in that entry.
    i.a<RealmObject> cachedObject = cache.get(realmObject);
    RealmLockAndUpdaterDto unmanagedObject;
    if (cachedObject != null) {
      // Return the cached copy, or refill it if it is now reached at a lower depth.
      if (currentDepth >= cachedObject.a) {
        return (RealmLockAndUpdaterDto) cachedObject.b;
      } else {
        unmanagedObject = (RealmLockAndUpdaterDto) cachedObject.b;
        // The stored depth is lowered to currentDepth, and the fields below are then rewritten on
        // that same instance, so other holders of the copy see the refreshed values.
        cachedObject.a = currentDepth;
      }
    } else {
      // A new plain instance is registered under the source with currentDepth before its fields
      // are filled, so later lookups of this source during the call find it.
      unmanagedObject = new RealmLockAndUpdaterDto();
      cache.put(realmObject, new i.a<RealmObject>(currentDepth, unmanagedObject));
    }
    // The values are read through the managed getters and written through the plain setters, so
    // the copy keeps no tie to the Realm row once it is returned.
    unmanagedObject.setId(realmObject.getId());
    unmanagedObject.setName(realmObject.getName());
    unmanagedObject.setDescription(realmObject.getDescription());
    unmanagedObject.setSiteId(realmObject.getSiteId());
    unmanagedObject.setDoorId(realmObject.getDoorId());
    unmanagedObject.setStatus(realmObject.getStatus());
    unmanagedObject.setDeviceType(realmObject.getDeviceType());
    unmanagedObject.setLockType(realmObject.getLockType());
    unmanagedObject.setLastInstalledTime(realmObject.getLastInstalledTime());
    unmanagedObject.setInstalledId(realmObject.getInstalledId());
    unmanagedObject.setClientLockId(realmObject.getClientLockId());
    unmanagedObject.setCylinderNumber(realmObject.getCylinderNumber());
    unmanagedObject.setUrl(realmObject.getUrl());
    unmanagedObject.setFirmwareVersion(realmObject.getFirmwareVersion());
    return unmanagedObject;
  }

  /**
   * Upserts one object from a JSONObject. With update true and a non-null id that matches a row,
   * that row is reused; in every other case a new object is created, and then each key that is
   * present in the JSON is written onto the object.
   */
  public static RealmLockAndUpdaterDto createOrUpdateUsingJsonObject(Realm realm,
      JSONObject json, boolean update) throws JSONException {
    RealmLockAndUpdaterDto obj = null;
    if (update) {
      Table table = realm.getTable(RealmLockAndUpdaterDto.class);
      long pkColumnIndex = table.y();
      // A missing or null id skips the lookup entirely, so such input always falls through to
      // creation below.
      if (!json.isNull("id")) {
        long rowIndex = table.a(pkColumnIndex, json.getString("id"));
        if (rowIndex != -1) {
          // The proxy is given its realm and row here because the setters further down read both.
          obj = new RealmLockAndUpdaterDtoRealmProxy(realm.schema.getColumnInfo(RealmLockAndUpdaterDto.class));
          obj.realm = realm;
          obj.row = table.E(rowIndex);
        }
      }
    }
    // Creation has three cases: a null id creates with a null key, a string id creates under that
    // key, and no id key at all uses the keyless createObject overload.
    if (obj == null) {
      if (json.has("id")) {
        if (json.isNull("id")) {
          obj = (RealmLockAndUpdaterDto) realm.createObject(RealmLockAndUpdaterDto.class, null);
        } else {
          obj = (RealmLockAndUpdaterDto) realm.createObject(RealmLockAndUpdaterDto.class, json.getString("id"));
        }
      } else {
        obj = (RealmLockAndUpdaterDto) realm.createObject(RealmLockAndUpdaterDto.class);
      }
    }
    // Keys absent from the JSON are left untouched, so on the update path an absent field keeps
    // its stored value, while an explicit null clears the nullable string fields.
    if (json.has("id")) {
      if (json.isNull("id")) {
        obj.setId((String) null);
      } else {
        obj.setId((String) json.getString("id"));
      }
    }
    if (json.has("name")) {
      if (json.isNull("name")) {
        obj.setName((String) null);
      } else {
        obj.setName((String) json.getString("name"));
      }
    }
    if (json.has("description")) {
      if (json.isNull("description")) {
        obj.setDescription((String) null);
      } else {
        obj.setDescription((String) json.getString("description"));
      }
    }
    if (json.has("siteId")) {
      if (json.isNull("siteId")) {
        obj.setSiteId((String) null);
      } else {
        obj.setSiteId((String) json.getString("siteId"));
      }
    }
    if (json.has("doorId")) {
      if (json.isNull("doorId")) {
        obj.setDoorId((String) null);
      } else {
        obj.setDoorId((String) json.getString("doorId"));
      }
    }
    if (json.has("status")) {
      if (json.isNull("status")) {
        obj.setStatus((String) null);
      } else {
        obj.setStatus((String) json.getString("status"));
      }
    }
    if (json.has("deviceType")) {
      if (json.isNull("deviceType")) {
        obj.setDeviceType((String) null);
      } else {
        obj.setDeviceType((String) json.getString("deviceType"));
      }
    }
    if (json.has("lockType")) {
      if (json.isNull("lockType")) {
        obj.setLockType((String) null);
      } else {
        obj.setLockType((String) json.getString("lockType"));
      }
    }
    if (json.has("lastInstalledTime")) {
      if (json.isNull("lastInstalledTime")) {
        obj.setLastInstalledTime((String) null);
      } else {
        obj.setLastInstalledTime((String) json.getString("lastInstalledTime"));
      }
    }
    if (json.has("installedId")) {
      if (json.isNull("installedId")) {
        obj.setInstalledId((String) null);
      } else {
        obj.setInstalledId((String) json.getString("installedId"));
      }
    }
    // clientLockId cannot hold null, so an explicit JSON null throws here after the earlier fields
    // have already been written; a present value is read with getLong, which throws JSONException
    // if it cannot be read as a number.
    if (json.has("clientLockId")) {
      if (json.isNull("clientLockId")) {
        throw new IllegalArgumentException("Trying to set non-nullable field clientLockId to null.");
      } else {
        obj.setClientLockId((long) json.getLong("clientLockId"));
      }
    }
    if (json.has("cylinderNumber")) {
      if (json.isNull("cylinderNumber")) {
        obj.setCylinderNumber((String) null);
      } else {
        obj.setCylinderNumber((String) json.getString("cylinderNumber"));
      }
    }
    if (json.has("url")) {
      if (json.isNull("url")) {
        obj.setUrl((String) null);
      } else {
        obj.setUrl((String) json.getString("url"));
      }
    }
    if (json.has("firmwareVersion")) {
      if (json.isNull("firmwareVersion")) {
        obj.setFirmwareVersion((String) null);
      } else {
        obj.setFirmwareVersion((String) json.getString("firmwareVersion"));
      }
    }
    // The object is returned whether it was found, created with a key, or created without one.
    return obj;
  }

  /**
   * Reads a single JSON object token by token and writes each recognised field as it arrives.
   * Unlike the JSONObject path, this method has no update mode and no id lookup.
   */
  public static RealmLockAndUpdaterDto createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    // The object is created before the stream is read and without a key value, so it already
    // exists whether or not reading later succeeds.
    RealmLockAndUpdaterDto obj = realm.createObject(RealmLockAndUpdaterDto.class);
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("id")) {
        // A JSON null must be consumed with skipValue before moving on; without it, the next
        // nextName call would find a value token instead of a name and the reader would throw.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setId((String) null);
        } else {
          obj.setId((String) reader.nextString());
        }
      } else if (name.equals("name")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setName((String) null);
        } else {
          obj.setName((String) reader.nextString());
        }
      } else if (name.equals("description")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setDescription((String) null);
        } else {
          obj.setDescription((String) reader.nextString());
        }
      } else if (name.equals("siteId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setSiteId((String) null);
        } else {
          obj.setSiteId((String) reader.nextString());
        }
      } else if (name.equals("doorId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setDoorId((String) null);
        } else {
          obj.setDoorId((String) reader.nextString());
        }
      } else if (name.equals("status")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setStatus((String) null);
        } else {
          obj.setStatus((String) reader.nextString());
        }
      } else if (name.equals("deviceType")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setDeviceType((String) null);
        } else {
          obj.setDeviceType((String) reader.nextString());
        }
      } else if (name.equals("lockType")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setLockType((String) null);
        } else {
          obj.setLockType((String) reader.nextString());
        }
      } else if (name.equals("lastInstalledTime")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setLastInstalledTime((String) null);
        } else {
          obj.setLastInstalledTime((String) reader.nextString());
        }
      } else if (name.equals("installedId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setInstalledId((String) null);
        } else {
          obj.setInstalledId((String) reader.nextString());
        }
      } else if (name.equals("clientLockId")) {
        // The null token is consumed before the exception is thrown, so the reader sits past this
        // value when the IllegalArgumentException leaves the method.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field clientLockId to null.");
        } else {
          obj.setClientLockId((long) reader.nextLong());
        }
      } else if (name.equals("cylinderNumber")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setCylinderNumber((String) null);
        } else {
          obj.setCylinderNumber((String) reader.nextString());
        }
      } else if (name.equals("url")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setUrl((String) null);
        } else {
          obj.setUrl((String) reader.nextString());
        }
      } else if (name.equals("firmwareVersion")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setFirmwareVersion((String) null);
        } else {
          obj.setFirmwareVersion((String) reader.nextString());
        }
      } else {
        // Unknown names have their values skipped, including nested objects or arrays, so extra
        // JSON keys are ignored rather than breaking the loop.
        reader.skipValue();
      }
    }
    // Closing the object here leaves the reader positioned after it, ready for the caller to read
    // whatever comes next in the stream.
    reader.endObject();
    return obj;
  }

  /**
   * Returns the shared unmodifiable list, not a copy, so every caller sees the same instance.
   */
  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * This string must match the name used in initTable and validateTable, which repeat it as a
   * literal.
   */
  public static String getTableName() {
    return "class_RealmLockAndUpdaterDto";
  }

  /**
   * Creates the table only if schema.c reports it is absent; if it already exists, the existing
   * table is returned without looking at its columns, which is the job of validateTable.
   */
  public static Table initTable(d_2 schema) {
    if (!schema.c("class_RealmLockAndUpdaterDto")) {
      Table table = schema.b("class_RealmLockAndUpdaterDto");
      // Columns are added in the FIELD_NAMES order, with the third argument false for id and
      // clientLockId and true for the twelve other columns.
      table.a(RealmFieldType.STRING, "id", false);
      table.a(RealmFieldType.STRING, "name", true);
      table.a(RealmFieldType.STRING, "description", true);
      table.a(RealmFieldType.STRING, "siteId", true);
      table.a(RealmFieldType.STRING, "doorId", true);
      table.a(RealmFieldType.STRING, "status", true);
      table.a(RealmFieldType.STRING, "deviceType", true);
      table.a(RealmFieldType.STRING, "lockType", true);
      table.a(RealmFieldType.STRING, "lastInstalledTime", true);
      table.a(RealmFieldType.STRING, "installedId", true);
      // clientLockId is the only INTEGER column, and it matches the primitive long accessors
      // further down.
      table.a(RealmFieldType.INTEGER, "clientLockId", false);
      table.a(RealmFieldType.STRING, "cylinderNumber", true);
      table.a(RealmFieldType.STRING, "url", true);
      table.a(RealmFieldType.STRING, "firmwareVersion", true);
      // Both calls target the id column; validateTable later compares table.y() with that column
      // and requires table.G on it, so these steps must stay in step with those checks.
      table.x(table.b("id"));
      table.c("id");
      return table;
    }
    return schema.b("class_RealmLockAndUpdaterDto");
  }

  /**
   * Overwrites every field except id. The row was found by its id, so that value already matches,
   * and the cache parameter is not used here.
   */
  static RealmLockAndUpdaterDto update(Realm realm, RealmLockAndUpdaterDto realmObject,
      RealmLockAndUpdaterDto newObject, Map<RealmObject, i> cache) {
    realmObject.setName(newObject.getName());
    realmObject.setDescription(newObject.getDescription());
    realmObject.setSiteId(newObject.getSiteId());
    realmObject.setDoorId(newObject.getDoorId());
    realmObject.setStatus(newObject.getStatus());
    realmObject.setDeviceType(newObject.getDeviceType());
    realmObject.setLockType(newObject.getLockType());
    realmObject.setLastInstalledTime(newObject.getLastInstalledTime());
    realmObject.setInstalledId(newObject.getInstalledId());
    realmObject.setClientLockId(newObject.getClientLockId());
    realmObject.setCylinderNumber(newObject.getCylinderNumber());
    realmObject.setUrl(newObject.getUrl());
    realmObject.setFirmwareVersion(newObject.getFirmwareVersion());
    return realmObject;
  }

  /**
   * Checks an existing table against the 14 fields this class expects and throws
   * RealmMigrationNeededException at the first mismatch, so at most one problem is reported per
   * call. On success, it returns the column positions used to build proxies.
   */
  public static RealmLockAndUpdaterDtoColumnInfo validateTable(d_2 schema) {
    if (!schema.c("class_RealmLockAndUpdaterDto")) {
      throw new RealmMigrationNeededException(schema.v(), "The RealmLockAndUpdaterDto class is missing from the schema for this Realm.");
    }
    Table table = schema.b("class_RealmLockAndUpdaterDto");
    // The column count must be exactly 14, so a table with one extra column fails just as one with
    // a missing column does.
    if (table.w() != 14) {
      throw new RealmMigrationNeededException(schema.v(), "Field count does not match - expected 14 but was " + table.w());
    }
    Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
    // Builds a column-name-to-type map for positions 0 to 13, so the checks below can look up each
    // field by name regardless of where its column sits.
    for (long i = 0; i < 14; i++) {
      columnTypes.put(table.B(i), table.a(i));
    }

    // The column info is built before the per-field checks, because the nullability checks below
    // read its indices.
    final RealmLockAndUpdaterDtoColumnInfo columnInfo = new RealmLockAndUpdaterDtoColumnInfo(schema.v(), table);

    // Each field goes through the same steps in order: the column exists, its type matches, and
    // its null setting matches. The id column has two extra checks after those.
    if (!columnTypes.containsKey("id")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("id") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'id' in existing Realm file.");
    }
    // For id, table.H must be false; an id column that reports true fails here before the key and
    // index checks are reached.
    if (table.H(columnInfo.idIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
    }
    // The column reported by table.y() must be the id column, so a key set on any other column
    // fails.
    if (table.y() != table.b("id")) {
      throw new RealmMigrationNeededException(schema.v(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
    }
    // table.G must be true for the id column, which initTable arranges through its last call.
    if (!table.G(table.b("id"))) {
      throw new RealmMigrationNeededException(schema.v(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
    }
    if (!columnTypes.containsKey("name")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("name") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'name' in existing Realm file.");
    }
    // For the twelve nullable string fields, the check is reversed: table.H must be true, or the
    // table is rejected.
    if (!table.H(columnInfo.nameIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("description")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'description' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("description") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'description' in existing Realm file.");
    }
    if (!table.H(columnInfo.descriptionIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'description' is required. Either set @Required to field 'description' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("siteId")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'siteId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("siteId") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'siteId' in existing Realm file.");
    }
    if (!table.H(columnInfo.siteIdIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'siteId' is required. Either set @Required to field 'siteId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("doorId")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'doorId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("doorId") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'doorId' in existing Realm file.");
    }
    if (!table.H(columnInfo.doorIdIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'doorId' is required. Either set @Required to field 'doorId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("status")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'status' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("status") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'status' in existing Realm file.");
    }
    if (!table.H(columnInfo.statusIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'status' is required. Either set @Required to field 'status' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("deviceType")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'deviceType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("deviceType") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'deviceType' in existing Realm file.");
    }
    if (!table.H(columnInfo.deviceTypeIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'deviceType' is required. Either set @Required to field 'deviceType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("lockType")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'lockType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("lockType") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'lockType' in existing Realm file.");
    }
    if (!table.H(columnInfo.lockTypeIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'lockType' is required. Either set @Required to field 'lockType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("lastInstalledTime")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'lastInstalledTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("lastInstalledTime") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'lastInstalledTime' in existing Realm file.");
    }
    if (!table.H(columnInfo.lastInstalledTimeIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'lastInstalledTime' is required. Either set @Required to field 'lastInstalledTime' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("installedId")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'installedId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("installedId") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'installedId' in existing Realm file.");
    }
    if (!table.H(columnInfo.installedIdIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'installedId' is required. Either set @Required to field 'installedId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("clientLockId")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'clientLockId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    // clientLockId is the only field checked against INTEGER; a STRING column with that name fails
    // here.
    if (columnTypes.get("clientLockId") != RealmFieldType.INTEGER) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'long' for field 'clientLockId' in existing Realm file.");
    }
    // Like id, clientLockId must have table.H false, which matches its primitive long accessors.
    if (table.H(columnInfo.clientLockIdIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'clientLockId' does support null values in the existing Realm file. Use corresponding boxed type for field 'clientLockId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
    }
    if (!columnTypes.containsKey("cylinderNumber")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'cylinderNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("cylinderNumber") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'cylinderNumber' in existing Realm file.");
    }
    if (!table.H(columnInfo.cylinderNumberIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'cylinderNumber' is required. Either set @Required to field 'cylinderNumber' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("url")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("url") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'url' in existing Realm file.");
    }
    if (!table.H(columnInfo.urlIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'url' is required. Either set @Required to field 'url' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    if (!columnTypes.containsKey("firmwareVersion")) {
      throw new RealmMigrationNeededException(schema.v(), "Missing field 'firmwareVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("firmwareVersion") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(schema.v(), "Invalid type 'String' for field 'firmwareVersion' in existing Realm file.");
    }
    if (!table.H(columnInfo.firmwareVersionIndex)) {
      throw new RealmMigrationNeededException(schema.v(), "Field 'firmwareVersion' is required. Either set @Required to field 'firmwareVersion' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }
    // Reaching this line means all 14 fields passed; the returned object is what the proxy
    // constructor expects.
    return columnInfo;
  }

  /**
   * Two proxies are equal when they share the Realm path, the tableName value and the row
   * position; field values are never compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The check uses the exact class, so a plain DTO or any other subclass never equals a proxy.
    if (o == null || RealmLockAndUpdaterDtoRealmProxy.class != o.getClass()) return false;

    RealmLockAndUpdaterDtoRealmProxy aRealmLockAndUpdaterDto = (RealmLockAndUpdaterDtoRealmProxy)o;

    String path = realm.getPath();
    String otherPath = aRealmLockAndUpdaterDto.realm.getPath();
    // The path comparison is null-safe: two null paths match, and one null with one non-null does
    // not.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = row.a().x();
    String otherTableName = aRealmLockAndUpdaterDto.row.a().x();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // The row positions are compared as longs, the same value that hashCode folds in.
    if (row.c() != aRealmLockAndUpdaterDto.row.c()) return false;

    return true;
  }

  /**
   * Combines the same three values as equals, so equal proxies produce equal hash codes. Starting
   * from 17, each step multiplies by 31 and adds the next part, and a null string adds 0.
   */
  @Override
  public int hashCode() {
    String realmName = realm.getPath();
    String tableName = row.a().x();
    long rowIndex = row.c();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // The long is folded into an int by XOR of its high and low halves. Row 5 gives 5, while row
    // 4294967297 gives 4294967297 ^ 1 = 4294967296, which casts to 0.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Each getter runs realm.checkIfValid() before reading the row, so a proxy whose realm field was
   * never assigned cannot reach the row read.
   */
  @Override
  public String getId() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.idIndex);
  }

  /**
   * id is the only string setter that throws on null; the other string setters accept null.
   */
  @Override
  public void setId(String value) {
    realm.checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
    }
    // A non-null id is written straight to the row; this setter does not check whether another row
    // already uses the same value.
    row.a(columnInfo.idIndex, (String) value);
  }

  @Override
  public String getName() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.nameIndex);
  }

  /**
   * The nullable string setters send null through row.c on the column instead of the string write,
   * then return early so the string write is skipped.
   */
  @Override
  public void setName(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.nameIndex);
      return;
    }
    row.a(columnInfo.nameIndex, (String) value);
  }

  @Override
  public String getDescription() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.descriptionIndex);
  }

  @Override
  public void setDescription(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.descriptionIndex);
      return;
    }
    row.a(columnInfo.descriptionIndex, (String) value);
  }

  @Override
  public String getSiteId() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.siteIdIndex);
  }

  @Override
  public void setSiteId(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.siteIdIndex);
      return;
    }
    row.a(columnInfo.siteIdIndex, (String) value);
  }

  @Override
  public String getDoorId() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.doorIdIndex);
  }

  @Override
  public void setDoorId(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.doorIdIndex);
      return;
    }
    row.a(columnInfo.doorIdIndex, (String) value);
  }

  @Override
  public String getStatus() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.statusIndex);
  }

  @Override
  public void setStatus(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.statusIndex);
      return;
    }
    row.a(columnInfo.statusIndex, (String) value);
  }

  @Override
  public String getDeviceType() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.deviceTypeIndex);
  }

  @Override
  public void setDeviceType(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.deviceTypeIndex);
      return;
    }
    row.a(columnInfo.deviceTypeIndex, (String) value);
  }

  @Override
  public String getLockType() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.lockTypeIndex);
  }

  @Override
  public void setLockType(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.lockTypeIndex);
      return;
    }
    row.a(columnInfo.lockTypeIndex, (String) value);
  }

  @Override
  public String getLastInstalledTime() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.lastInstalledTimeIndex);
  }

  @Override
  public void setLastInstalledTime(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.lastInstalledTimeIndex);
      return;
    }
    row.a(columnInfo.lastInstalledTimeIndex, (String) value);
  }

  @Override
  public String getInstalledId() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.installedIdIndex);
  }

  @Override
  public void setInstalledId(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.installedIdIndex);
      return;
    }
    row.a(columnInfo.installedIdIndex, (String) value);
  }

  /**
   * This is the only getter that reads with row.j and returns a primitive, so it never yields
   * null.
   */
  @Override
  public long getClientLockId() {
    realm.checkIfValid();
    return (long) row.j(columnInfo.clientLockIdIndex);
  }

  /**
   * The parameter is a primitive long, so no null check is needed and any long value is written as
   * given.
   */
  @Override
  public void setClientLockId(long value) {
    realm.checkIfValid();
    row.b(columnInfo.clientLockIdIndex, (long) value);
  }

  @Override
  public String getCylinderNumber() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.cylinderNumberIndex);
  }

  @Override
  public void setCylinderNumber(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.cylinderNumberIndex);
      return;
    }
    row.a(columnInfo.cylinderNumberIndex, (String) value);
  }

  @Override
  public String getUrl() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.urlIndex);
  }

  @Override
  public void setUrl(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.urlIndex);
      return;
    }
    row.a(columnInfo.urlIndex, (String) value);
  }

  @Override
  public String getFirmwareVersion() {
    realm.checkIfValid();
    return (java.lang.String) row.k(columnInfo.firmwareVersionIndex);
  }

  @Override
  public void setFirmwareVersion(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.firmwareVersionIndex);
      return;
    }
    row.a(columnInfo.firmwareVersionIndex, (String) value);
  }

  /**
   * Builds a one-line dump such as "RealmLockAndUpdaterDto =
   * [{id:A},{name:null},...,{firmwareVersion:1.0}]", reading each value through the getters.
   */
  @Override
  public String toString() {
    // The check comes first, so an invalid proxy never reaches the getters below.
    if (!isValid()) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("RealmLockAndUpdaterDto = [");
    stringBuilder.append("{id:");
    // id is appended without a null test, unlike the nullable fields, because setId refuses null.
    stringBuilder.append(getId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{name:");
    stringBuilder.append(getName() != null ? getName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{description:");
    stringBuilder.append(getDescription() != null ? getDescription() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{siteId:");
    stringBuilder.append(getSiteId() != null ? getSiteId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{doorId:");
    stringBuilder.append(getDoorId() != null ? getDoorId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{status:");
    stringBuilder.append(getStatus() != null ? getStatus() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{deviceType:");
    stringBuilder.append(getDeviceType() != null ? getDeviceType() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lockType:");
    stringBuilder.append(getLockType() != null ? getLockType() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{lastInstalledTime:");
    stringBuilder.append(getLastInstalledTime() != null ? getLastInstalledTime() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{installedId:");
    stringBuilder.append(getInstalledId() != null ? getInstalledId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{clientLockId:");
    // clientLockId is appended as a plain number; as a primitive it never needs the "null"
    // fallback.
    stringBuilder.append(getClientLockId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{cylinderNumber:");
    stringBuilder.append(getCylinderNumber() != null ? getCylinderNumber() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{url:");
    stringBuilder.append(getUrl() != null ? getUrl() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{firmwareVersion:");
    stringBuilder.append(getFirmwareVersion() != null ? getFirmwareVersion() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Holds one column position per field, resolved by name once and then shared by the proxies
   * built from it.
   */
  static final class RealmLockAndUpdaterDtoColumnInfo extends b {

    public final long idIndex;
    public final long nameIndex;
    public final long descriptionIndex;
    public final long siteIdIndex;
    public final long doorIdIndex;
    public final long statusIndex;
    public final long deviceTypeIndex;
    public final long lockTypeIndex;
    public final long lastInstalledTimeIndex;
    public final long installedIdIndex;
    public final long clientLockIdIndex;
    public final long cylinderNumberIndex;
    public final long urlIndex;
    public final long firmwareVersionIndex;

    /**
     * Resolves each of the 14 columns by name through getValidColumnIndex and stores the
     * positions, so accessors never search for a column by name.
     */
    RealmLockAndUpdaterDtoColumnInfo(String path, Table table) {
      // The map is sized for the 14 entries added below.
      final Map<String, Long> indicesMap = new HashMap<String, Long>(14);
      this.idIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "id");
      indicesMap.put("id", this.idIndex);
      this.nameIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "name");
      indicesMap.put("name", this.nameIndex);
      this.descriptionIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "description");
      indicesMap.put("description", this.descriptionIndex);
      this.siteIdIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "siteId");
      indicesMap.put("siteId", this.siteIdIndex);
      this.doorIdIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "doorId");
      indicesMap.put("doorId", this.doorIdIndex);
      this.statusIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "status");
      indicesMap.put("status", this.statusIndex);
      this.deviceTypeIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "deviceType");
      indicesMap.put("deviceType", this.deviceTypeIndex);
      this.lockTypeIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "lockType");
      indicesMap.put("lockType", this.lockTypeIndex);
      this.lastInstalledTimeIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "lastInstalledTime");
      indicesMap.put("lastInstalledTime", this.lastInstalledTimeIndex);
      this.installedIdIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "installedId");
      indicesMap.put("installedId", this.installedIdIndex);
      this.clientLockIdIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "clientLockId");
      indicesMap.put("clientLockId", this.clientLockIdIndex);
      this.cylinderNumberIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "cylinderNumber");
      indicesMap.put("cylinderNumber", this.cylinderNumberIndex);
      this.urlIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "url");
      indicesMap.put("url", this.urlIndex);
      this.firmwareVersionIndex = getValidColumnIndex(path, table, "RealmLockAndUpdaterDto", "firmwareVersion");
      indicesMap.put("firmwareVersion", this.firmwareVersionIndex);

      // The name-to-position map is passed up to the base class after all 14 entries are in, so it
      // is only handed over once it is complete.
      setIndicesMap(indicesMap);
    }
  }
}
