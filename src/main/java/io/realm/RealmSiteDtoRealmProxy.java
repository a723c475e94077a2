/*
 * Maps the RealmSiteDto model onto a Realm table of six columns: a string id, three more strings,
 * a link to one RealmSystems row and a list of RealmLink rows. A proxy instance keeps the column
 * indexes from RealmSiteDtoColumnInfo and reaches its bound row through the overridden accessors,
 * each of which first calls realm.checkIfValid. Static helpers create the table (initTable), check
 * an existing file against the model (validateTable, which returns the column info the constructor
 * needs), build managed objects from a JSONObject or a streaming JsonReader, copy or update
 * unmanaged objects into a Realm, and make unmanaged copies down to a depth limit. The copy paths
 * share a cache keyed by source object, so a nested object reached twice is copied once. Linked
 * RealmSystems and RealmLink objects go through the matching static methods of their own proxy
 * classes.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmLink;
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

public class RealmSiteDtoRealmProxy extends RealmSiteDto
    implements i {

  /**
   * Holds the position of each of the six columns in the table, looked up by class and field name
   * when the schema is validated, so accessors can reach a column without a name lookup on every
   * call.
   */
  static final class RealmSiteDtoColumnInfo extends b {

    public final long idIndex;
    public final long descriptionIndex;
    public final long nameIndex;
    public final long pendingConfigurationIndex;
    public final long realmSystemsIndex;
    public final long realmLinkIndex;

    RealmSiteDtoColumnInfo(String path, Table table) {
      // Capacity 6 matches the six fields put below; the same name-to-index pairs are then handed
      // to setIndicesMap.
      final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
      this.idIndex = getValidColumnIndex(path, table, "RealmSiteDto", "id");
      indicesMap.put("id", this.idIndex);

      this.descriptionIndex = getValidColumnIndex(path, table, "RealmSiteDto", "description");
      indicesMap.put("description", this.descriptionIndex);

      this.nameIndex = getValidColumnIndex(path, table, "RealmSiteDto", "name");
      indicesMap.put("name", this.nameIndex);

      this.pendingConfigurationIndex = getValidColumnIndex(path, table, "RealmSiteDto", "pendingConfiguration");
      indicesMap.put("pendingConfiguration", this.pendingConfigurationIndex);

      this.realmSystemsIndex = getValidColumnIndex(path, table, "RealmSiteDto", "realmSystems");
      indicesMap.put("realmSystems", this.realmSystemsIndex);

      this.realmLinkIndex = getValidColumnIndex(path, table, "RealmSiteDto", "realmLink");
      indicesMap.put("realmLink", this.realmLinkIndex);

      setIndicesMap(indicesMap);
    }
  }

  /**
   * Set once in the constructor from the column info that validateTable produced; every accessor
   * indexes the row through it.
   */
  private final RealmSiteDtoColumnInfo columnInfo;
  /**
   * Starts null and is filled by the first getRealmLink call.
   */
  private RealmList<RealmLink> realmLinkRealmList;

  /**
   * Same names in the same order as the columns initTable adds; wrapped with
   * Collections.unmodifiableList so callers of getFieldNames cannot change it.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add("id");
    fieldNames.add("description");
    fieldNames.add("name");
    fieldNames.add("pendingConfiguration");
    fieldNames.add("realmSystems");
    fieldNames.add("realmLink");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * The argument must really be a RealmSiteDtoColumnInfo, or the cast throws ClassCastException;
   * callers pass realm.schema.getColumnInfo(RealmSiteDto.class).
   */
  RealmSiteDtoRealmProxy(b columnInfo) {
    this.columnInfo = (RealmSiteDtoColumnInfo) columnInfo;
  }

  @Override
  public String getId() {
    // Every getter and setter calls this first, so no row access happens through a realm that
    // fails the check.
    realm.checkIfValid();
    return row.k(columnInfo.idIndex);
  }

  @Override
  public void setId(String value) {
    realm.checkIfValid();
    // Unlike the other string setters, null is refused here, matching the non-nullable id column
    // that initTable creates with false as its third argument.
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
    }
    row.a(columnInfo.idIndex, value);
  }

  @Override
  public String getDescription() {
    realm.checkIfValid();
    return row.k(columnInfo.descriptionIndex);
  }

  @Override
  public void setDescription(String value) {
    realm.checkIfValid();
    if (value == null) {
      // A null value goes through row.c on the column instead of the string write used for
      // non-null values.
      row.c(columnInfo.descriptionIndex);
      return;
    }
    row.a(columnInfo.descriptionIndex, value);
  }

  @Override
  public String getName() {
    realm.checkIfValid();
    return row.k(columnInfo.nameIndex);
  }

  @Override
  public void setName(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.nameIndex);
      return;
    }
    row.a(columnInfo.nameIndex, value);
  }

  @Override
  public String getPendingConfiguration() {
    realm.checkIfValid();
    return row.k(columnInfo.pendingConfigurationIndex);
  }

  @Override
  public void setPendingConfiguration(String value) {
    realm.checkIfValid();
    if (value == null) {
      row.c(columnInfo.pendingConfigurationIndex);
      return;
    }
    row.a(columnInfo.pendingConfigurationIndex, value);
  }

  @Override
  public RealmSystems getRealmSystems() {
    realm.checkIfValid();
    // When row.b reports true for the link column the getter returns null rather than asking the
    // realm for a RealmSystems object.
    if (row.b(columnInfo.realmSystemsIndex)) {
      return null;
    }
    // Otherwise the target row index from row.h is turned into a RealmSystems object through
    // realm.get.
    return realm.get(RealmSystems.class, row.h(columnInfo.realmSystemsIndex));
  }

  @Override
  public void setRealmSystems(RealmSystems value) {
    realm.checkIfValid();
    if (value == null) {
      // Null takes the row.o call on the link column; no validity or realm check is needed for it.
      row.o(columnInfo.realmSystemsIndex);
      return;
    }
    // Only a valid object belonging to this exact Realm instance can be linked; the realm check
    // compares references, so a different instance open on the same file is still refused.
    if (!value.isValid()) {
      throw new IllegalArgumentException("'value' is not a valid managed object.");
    }
    if (value.realm != realm) {
      throw new IllegalArgumentException("'value' belongs to a different Realm.");
    }
    // The link stores the target's row index taken from value.row.c().
    row.a(columnInfo.realmSystemsIndex, value.row.c());
  }

  @Override
  public RealmList<RealmLink> getRealmLink() {
    realm.checkIfValid();
    // The list wrapper is created lazily and then reused.
    if (realmLinkRealmList != null) {
      return realmLinkRealmList;
    }
    LinkView linkView = row.e(columnInfo.realmLinkIndex);
    realmLinkRealmList = new RealmList<RealmLink>(RealmLink.class, linkView, realm);
    return realmLinkRealmList;
  }

  @Override
  public void setRealmLink(RealmList<RealmLink> value) {
    realm.checkIfValid();
    LinkView links = row.e(columnInfo.realmLinkIndex);
    // Runs before the null check, so a null value still passes through d on the link view and then
    // returns.
    links.d();
    if (value == null) {
      return;
    }
    // Elements are checked one at a time while being passed to p, so an element that fails a check
    // throws after earlier elements have already been passed.
    for (RealmObject linkedObject : value) {
      if (!linkedObject.isValid()) {
        throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
      }
      if (linkedObject.realm != realm) {
        throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
      }
      links.p(linkedObject.row.c());
    }
  }

  /**
   * Only builds the table when transaction.c returns false for its name; otherwise it returns the
   * table fetched by transaction.b.
   */
  public static Table initTable(d_2 transaction) {
    if (!transaction.c("class_RealmSiteDto")) {
      Table table = transaction.b("class_RealmSiteDto");
      // Columns are added in the order of FIELD_NAMES, and validateTable later expects exactly
      // these six; id gets false as its third argument while the other strings get true.
      table.a(RealmFieldType.STRING, "id", false);
      table.a(RealmFieldType.STRING, "description", true);
      table.a(RealmFieldType.STRING, "name", true);
      table.a(RealmFieldType.STRING, "pendingConfiguration", true);
      // The linked tables are set up first when their check fails, so transaction.b can hand the
      // OBJECT and LIST columns a target table.
      if (!transaction.c("class_RealmSystems")) {
        RealmSystemsRealmProxy.initTable(transaction);
      }
      table.a(RealmFieldType.OBJECT, "realmSystems", transaction.b("class_RealmSystems"));
      if (!transaction.c("class_RealmLink")) {
        RealmLinkRealmProxy.initTable(transaction);
      }
      table.a(RealmFieldType.LIST, "realmLink", transaction.b("class_RealmLink"));
      // Both calls act on id, the column that validateTable later requires as the primary key and
      // as indexed.
      table.x(table.b("id"));
      table.c("id");
      return table;
    }
    return transaction.b("class_RealmSiteDto");
  }

  /**
   * @return The names of the fields in this class.
   */
  public static List<String> getFieldNames() {
    // Returns the shared unmodifiable list, not a copy.
    return FIELD_NAMES;
  }

  /**
   * @return The internal Realm table name.
   */
  public static String getTableName() {
    return "class_RealmSiteDto";
  }

  /**
   * Copy an object represented by a JSONObject value into it's RealmObject form.
   * The two objects will have independent Identity.
   *
   * @param realm      The Realm the object will be added to.
   * @param json       The JSONObject to copy.
   * @param update     If the new copied object should update an existing object or not. Update
   *                   will only work if the class has a Primary Key field.
   * @return The RealmObject Subclass.
   * @throws org.json.JSONException
   */
  @SuppressWarnings("cast")
  public static RealmSiteDto createOrUpdateUsingJsonObject(Realm realm,
      JSONObject json,
      boolean update)
      throws JSONException {
    RealmSiteDto obj = null;
    if (update) {
      final Table table = realm.getTable(RealmSiteDto.class);

      // The index from table.y is what the id lookup below searches in; validateTable requires it
      // to equal the id column.
      final long pkColumnIndex = table.y();
      if (!json.isNull("id")) {
        // A return of -1 means no row matched, so obj stays null and a new object is created
        // below; for example, with update true and json {"id":"s1","name":"A"} and no row "s1",
        // createObject(RealmSiteDto.class, "s1") runs.
        long index = table.a(pkColumnIndex, json.getString("id"));
        if (index != -1L) {
          obj = new RealmSiteDtoRealmProxy(
              realm.schema.getColumnInfo(RealmSiteDto.class));
          obj.realm = realm;
          obj.row = table.E(index);
        }
      }
    }
    if (obj == null) {
      // The id is passed to createObject when the key is present and not null; a present null
      // passes null, and an absent key uses the no-id overload.
      obj = json.has("id") ? (!json.isNull("id") ? realm.createObject(RealmSiteDto.class, json.getString("id")) : realm.createObject(RealmSiteDto.class, null)) : realm.createObject(RealmSiteDto.class);
    }
    // Each field is written only when its key is present, so absent keys leave an existing row's
    // values as they were; a present null calls the setter with null, which for id throws
    // IllegalArgumentException.
    if (json.has("id")) {
      if (json.isNull("id")) {
        obj.setId(null);
      } else {
        obj.setId((String) json.getString("id"));
      }
    }
    if (json.has("description")) {
      if (json.isNull("description")) {
        obj.setDescription(null);
      } else {
        obj.setDescription((String) json.getString("description"));
      }
    }
    if (json.has("name")) {
      if (json.isNull("name")) {
        obj.setName(null);
      } else {
        obj.setName((String) json.getString("name"));
      }
    }
    if (json.has("pendingConfiguration")) {
      if (json.isNull("pendingConfiguration")) {
        obj.setPendingConfiguration(null);
      } else {
        obj.setPendingConfiguration((String) json.getString("pendingConfiguration"));
      }
    }
    if (json.has("realmSystems")) {
      if (json.isNull("realmSystems")) {
        obj.setRealmSystems(null);
      } else {
        // The nested object goes through the RealmSystems proxy with the same update flag, so it
        // may match an existing row too.
        RealmSystems realmSystemsObj = RealmSystemsRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("realmSystems"), update);
        obj.setRealmSystems(realmSystemsObj);
      }
    }
    if (json.has("realmLink")) {
      if (json.isNull("realmLink")) {
        obj.setRealmLink(null);
      } else {
        // The list is emptied before the array is read, so the array replaces the stored links
        // rather than adding to them; an empty array leaves the list empty.
        obj.getRealmLink().clear();
        JSONArray array = json.getJSONArray("realmLink");
        for (int i = 0; i < array.length(); i++) {
          RealmLink item = RealmLinkRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
          obj.getRealmLink().add(item);
        }
      }
    }
    return obj;
  }

  /**
   * Create an new object from a JsonReader.
   *
   * @param realm      The Realm the object will be added to.
   * @param reader     The Reader to read the JSON from.
   * @return The RealmObject object.
   * @throws IOException
   */
  @SuppressWarnings("cast")
  public static RealmSiteDto createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    // The object is created before any JSON is read, and fields are then set in whatever order
    // their names appear in the stream.
    RealmSiteDto obj = realm.createObject(RealmSiteDto.class);
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("id")) {
        // A JSON null must still be consumed with skipValue, or the reader would be left on that
        // token when the next name is read.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setId(null);
        } else {
          obj.setId((String) reader.nextString());
        }
      } else if (name.equals("description")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setDescription(null);
        } else {
          obj.setDescription((String) reader.nextString());
        }
      } else if (name.equals("name")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setName(null);
        } else {
          obj.setName((String) reader.nextString());
        }
      } else if (name.equals("pendingConfiguration")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setPendingConfiguration(null);
        } else {
          obj.setPendingConfiguration((String) reader.nextString());
        }
      } else if (name.equals("realmSystems")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setRealmSystems(null);
        } else {
          // The nested object is read from the same reader in place, which leaves the reader after
          // that object so the loop can go on.
          RealmSystems realmSystemsObj = RealmSystemsRealmProxy.createUsingJsonStream(realm, reader);
          obj.setRealmSystems(realmSystemsObj);
        }
      } else if (name.equals("realmLink")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setRealmLink(null);
        } else {
          reader.beginArray();
          while (reader.hasNext()) {
            RealmLink item = RealmLinkRealmProxy.createUsingJsonStream(realm, reader);
            obj.getRealmLink().add(item);
          }
          reader.endArray();
        }
      } else {
        // Names the model does not have are skipped along with their whole value, nested or not,
        // so extra keys do not break parsing.
        reader.skipValue();
      }
    }
    // Closes the object opened by beginObject; the reader ends up just past it.
    reader.endObject();
    return obj;
  }

  public static RealmSiteDto copyOrUpdate(Realm realm, RealmSiteDto object, boolean update,
      Map<RealmObject, i> cache) {
    // An object already managed by a Realm at the same path is returned as is, with nothing copied
    // and the cache untouched.
    if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
      return object;
    }
    RealmSiteDto realmObject = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(RealmSiteDto.class);
      long pkColumnIndex = table.y();
      // With update on, a null id throws before any lookup, since the lookup searches by id.
      if (object.getId() == null) {
        throw new IllegalArgumentException("Primary key value must not be null.");
      }
      long rowIndex = table.a(pkColumnIndex, object.getId());
      if (rowIndex == -1L) {
        // No row with this id, so the call falls through to copy, still passing the caller's
        // update flag on to nested objects.
        canUpdate = false;
      } else {
        realmObject = new RealmSiteDtoRealmProxy(realm.schema.getColumnInfo(RealmSiteDto.class));
        realmObject.realm = realm;
        realmObject.row = table.E(rowIndex);
        // The bound proxy is cached before update runs, so a nested object that leads back to this
        // source reuses it instead of copying it again.
        cache.put(object, (i) realmObject);
      }
    }
    return canUpdate ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
  }

  public static RealmSiteDto copy(Realm realm, RealmSiteDto newObject, boolean update,
      Map<RealmObject, i> cache) {
    // The row is created with the source's id, then cached at once so a cycle back to newObject
    // during the link copies below finds this managed object.
    RealmSiteDto realmObject = realm.createObject(RealmSiteDto.class, newObject.getId());
    cache.put(newObject, (i) realmObject);
    realmObject.setId(newObject.getId());
    realmObject.setDescription(newObject.getDescription());
    realmObject.setName(newObject.getName());
    realmObject.setPendingConfiguration(newObject.getPendingConfiguration());

    RealmSystems realmSystemsObj = newObject.getRealmSystems();
    if (realmSystemsObj != null) {
      // A nested object already copied in this pass is reused from the cache; only a miss recurses
      // into the RealmSystems proxy's copyOrUpdate.
      RealmSystems cacherealmSystems = (RealmSystems) cache.get(realmSystemsObj);
      if (cacherealmSystems != null) {
        realmObject.setRealmSystems(cacherealmSystems);
      } else {
        realmObject.setRealmSystems(RealmSystemsRealmProxy.copyOrUpdate(realm, (RealmSystems) realmSystemsObj, update, cache));
      }
    } else {
      realmObject.setRealmSystems(null);
    }
    RealmList<RealmLink> realmLinkList = newObject.getRealmLink();
    // A null source list adds nothing, leaving the new row's list as created.
    if (realmLinkList != null) {
      RealmList<RealmLink> realmLinkRealmList = realmObject.getRealmLink();
      for (int i = 0; i < realmLinkList.size(); i++) {
        RealmLink realmLinkItem = (RealmLink) cache.get(realmLinkList.get(i));
        if (realmLinkItem != null) {
          realmLinkRealmList.add(realmLinkItem);
        } else {
          realmLinkRealmList.add(RealmLinkRealmProxy.copyOrUpdate(realm, (RealmLink) realmLinkList.get(i), update, cache));
        }
      }
    }
    return realmObject;
  }

  public static RealmSiteDto createDetachedCopy(RealmSiteDto realmObject, int currentDepth,
      int maxDepth, Map<RealmObject, i.a<RealmObject>> cache) {
    // Past the depth limit, or for a null input, nothing is copied and null is returned, so the
    // caller's field is set to null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    i.a<RealmObject> cachedObject = (i.a) cache.get(realmObject);
    RealmSiteDto standaloneObject;
    if (cachedObject != null) {
      // An object already copied at a depth no greater than now is returned as is; one first
      // reached deeper (say depth 3, now depth 1) is filled again and its entry's a field set to
      // 1, so its links are followed further this time.
      if (currentDepth >= cachedObject.a) {
        return (RealmSiteDto) cachedObject.b;
      }
      standaloneObject = (RealmSiteDto) cachedObject.b;
      cachedObject.a = currentDepth;
    } else {
      standaloneObject = new RealmSiteDto();
      cache.put(realmObject, new i.a<RealmObject>(currentDepth, standaloneObject));
    }
    standaloneObject.setId(realmObject.getId());
    standaloneObject.setDescription(realmObject.getDescription());
    standaloneObject.setName(realmObject.getName());
    standaloneObject.setPendingConfiguration(realmObject.getPendingConfiguration());

    // Deep copy of realmSystems
    standaloneObject.setRealmSystems(RealmSystemsRealmProxy.createDetachedCopy(realmObject.getRealmSystems(), currentDepth + 1, maxDepth, cache));

    // Deep copy of realmLink
    if (currentDepth == maxDepth) {
      // At the limit the list is set to null rather than to an empty list; with maxDepth 1, the
      // top object at depth 0 gets its items copied at depth 1, whose own lists are null.
      standaloneObject.setRealmLink(null);
    } else {
      RealmList<RealmLink> managedrealmLinkList = realmObject.getRealmLink();
      RealmList<RealmLink> standalonerealmLinkList = new RealmList<RealmLink>();
      // The empty list is attached before filling, and items are appended to that same list
      // afterward.
      standaloneObject.setRealmLink(standalonerealmLinkList);
      int nextDepth = currentDepth + 1;
      int size = managedrealmLinkList.size();
      for (int i = 0; i < size; i++) {
        RealmLink item = RealmLinkRealmProxy.createDetachedCopy(managedrealmLinkList.get(i), nextDepth, maxDepth, cache);
        standalonerealmLinkList.add(item);
      }
    }
    return standaloneObject;
  }

  /**
   * The primary key is left unchanged; only the other fields and links are overwritten from
   * newObject.
   */
  static RealmSiteDto update(Realm realm, RealmSiteDto realmObject, RealmSiteDto newObject,
      Map<RealmObject, i> cache) {
    realmObject.setDescription(newObject.getDescription());
    realmObject.setName(newObject.getName());
    realmObject.setPendingConfiguration(newObject.getPendingConfiguration());
    RealmSystems realmSystemsObj = newObject.getRealmSystems();
    if (realmSystemsObj != null) {
      RealmSystems cacherealmSystems = (RealmSystems) cache.get(realmSystemsObj);
      if (cacherealmSystems != null) {
        realmObject.setRealmSystems(cacherealmSystems);
      } else {
        // Nested objects here always go through copyOrUpdate with update true, whatever flag the
        // top-level caller used.
        realmObject.setRealmSystems(RealmSystemsRealmProxy.copyOrUpdate(realm, (RealmSystems) realmSystemsObj, true, cache));
      }
    } else {
      realmObject.setRealmSystems(null);
    }
    RealmList<RealmLink> realmLinkList = newObject.getRealmLink();
    RealmList<RealmLink> realmLinkRealmList = realmObject.getRealmLink();
    // The list is cleared even when the source list is null, so a null source ends with an empty
    // list of links.
    realmLinkRealmList.clear();
    if (realmLinkList != null) {
      for (int i = 0; i < realmLinkList.size(); i++) {
        RealmLink realmLinkItem = (RealmLink) cache.get(realmLinkList.get(i));
        if (realmLinkItem != null) {
          realmLinkRealmList.add(realmLinkItem);
        } else {
          realmLinkRealmList.add(RealmLinkRealmProxy.copyOrUpdate(realm, (RealmLink) realmLinkList.get(i), true, cache));
        }
      }
    }
    return realmObject;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // An invalid object reports "Invalid object" without reading any field.
    if (!isValid()) {
      return "Invalid object";
    }
    // For example, id s1, name A, no link and an empty list give "RealmSiteDto =
    // [{id:s1},{description:null},{name:A},{pendingConfiguration:null},{realmSystems:null},{realmLink:RealmList<RealmLink>[0]}]".
    StringBuilder stringBuilder = new StringBuilder("RealmSiteDto = [");
    stringBuilder.append("{id:");
    stringBuilder.append(getId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{description:");
    stringBuilder.append(getDescription() != null ? getDescription() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{name:");
    stringBuilder.append(getName() != null ? getName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{pendingConfiguration:");
    stringBuilder.append(getPendingConfiguration() != null ? getPendingConfiguration() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{realmSystems:");
    // Only the type name is printed for a present link, so nested fields are not read.
    stringBuilder.append(getRealmSystems() != null ? "RealmSystems" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{realmLink:");
    // Only the list size is printed, not its items.
    stringBuilder.append("RealmList<RealmLink>[").append(getRealmLink().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public int hashCode() {
    // Built from the realm path, the table name and the row index, the same three values equals
    // compares, so equal proxies hash alike.
    String realmName = realm.getPath();
    String tableName = row.a().x();
    long rowIndex = row.c();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int; for example 5 gives 5, while 4294967299 (2^32 + 3)
    // gives 3 ^ 1 = 2.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check means a proxy is never equal to an unmanaged RealmSiteDto with the
    // same values.
    if (o == null || getClass() != o.getClass()) return false;

    RealmSiteDtoRealmProxy aRealmSiteDto = (RealmSiteDtoRealmProxy)o;

    String path = realm.getPath();
    String otherPath = aRealmSiteDto.realm.getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = row.a().x();
    String otherTableName = aRealmSiteDto.row.a().x();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Two proxies are equal only when path, table name and row index from row.c all match, so two
    // rows holding the same data are not equal.
    if (row.c() != aRealmSiteDto.row.c()) return false;

    return true;
  }

  public static RealmSiteDtoColumnInfo validateTable(d_2 transaction) {
    // Checks run in order and the first mismatch throws RealmMigrationNeededException with the
    // path from transaction.v.
    if (!transaction.c("class_RealmSiteDto")) {
      throw new RealmMigrationNeededException(transaction.v(), "The RealmSiteDto class is missing from the schema for this Realm.");
    }
    Table table = transaction.b("class_RealmSiteDto");
    // Requires exactly six columns, so an extra column fails here even if all six expected ones
    // are present.
    if (table.w() != 6) {
      throw new RealmMigrationNeededException(transaction.v(), "Field count does not match - expected 6 but was " + table.w());
    }
    Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
    // Maps each of the six column names from table.B to its type from table.a, for the per-field
    // checks below.
    for (long i = 0; i < 6; i++) {
      columnTypes.put(table.B(i), table.a(i));
    }

    // The column info is built before the per-field checks, and the checks that follow use its
    // indexes.
    final RealmSiteDtoColumnInfo columnInfo = new RealmSiteDtoColumnInfo(transaction.v(), table);

    if (!columnTypes.containsKey("id")) {
      throw new RealmMigrationNeededException(transaction.v(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("id") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'String' for field 'id' in existing Realm file.");
    }
    // For id, a true result from table.H throws; for the three other string fields below, a false
    // result throws.
    if (table.H(columnInfo.idIndex)) {
      throw new RealmMigrationNeededException(transaction.v(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
    }
    // id must also be the column returned by table.y and must pass table.G, matching what
    // initTable sets up for it.
    if (table.y() != table.b("id")) {
      throw new RealmMigrationNeededException(transaction.v(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
    }
    if (!table.G(table.b("id"))) {
      throw new RealmMigrationNeededException(transaction.v(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
    }

    if (!columnTypes.containsKey("description")) {
      throw new RealmMigrationNeededException(transaction.v(), "Missing field 'description' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("description") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'String' for field 'description' in existing Realm file.");
    }
    if (!table.H(columnInfo.descriptionIndex)) {
      throw new RealmMigrationNeededException(transaction.v(), "Field 'description' is required. Either set @Required to field 'description' or migrate using io.realm.internal.Table.convertColumnToNullable().");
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

    if (!columnTypes.containsKey("pendingConfiguration")) {
      throw new RealmMigrationNeededException(transaction.v(), "Missing field 'pendingConfiguration' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("pendingConfiguration") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'String' for field 'pendingConfiguration' in existing Realm file.");
    }
    if (!table.H(columnInfo.pendingConfigurationIndex)) {
      throw new RealmMigrationNeededException(transaction.v(), "Field 'pendingConfiguration' is required. Either set @Required to field 'pendingConfiguration' or migrate using io.realm.internal.Table.convertColumnToNullable().");
    }

    if (!columnTypes.containsKey("realmSystems")) {
      throw new RealmMigrationNeededException(transaction.v(), "Missing field 'realmSystems' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("realmSystems") != RealmFieldType.OBJECT) {
      throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'RealmSystems' for field 'realmSystems'");
    }
    if (!transaction.c("class_RealmSystems")) {
      throw new RealmMigrationNeededException(transaction.v(), "Missing class 'class_RealmSystems' for field 'realmSystems'");
    }
    Table table_3 = transaction.b("class_RealmSystems");
    // The link column's target from table.D must pass a(...) against the RealmSystems table, or
    // the check throws naming both tables.
    if (!table.D(columnInfo.realmSystemsIndex).a(table_3)) {
      throw new RealmMigrationNeededException(transaction.v(), "Invalid RealmObject for field 'realmSystems': '" + table.D(columnInfo.realmSystemsIndex).x() + "' expected - was '" + table_3.x() + "'");
    }

    if (!columnTypes.containsKey("realmLink")) {
      throw new RealmMigrationNeededException(transaction.v(), "Missing field 'realmLink'");
    }
    if (columnTypes.get("realmLink") != RealmFieldType.LIST) {
      throw new RealmMigrationNeededException(transaction.v(), "Invalid type 'RealmLink' for field 'realmLink'");
    }
    if (!transaction.c("class_RealmLink")) {
      throw new RealmMigrationNeededException(transaction.v(), "Missing class 'class_RealmLink' for field 'realmLink'");
    }
    Table table_4 = transaction.b("class_RealmLink");
    // Same target check for the list column against the RealmLink table.
    if (!table.D(columnInfo.realmLinkIndex).a(table_4)) {
      throw new RealmMigrationNeededException(transaction.v(), "Invalid RealmList type for field 'realmLink': '" + table.D(columnInfo.realmLinkIndex).x() + "' expected - was '" + table_4.x() + "'");
    }

    // Returned for the proxy constructor once all six fields have passed.
    return columnInfo;
  }
}
