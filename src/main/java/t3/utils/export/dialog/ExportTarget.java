/*
 * Holds one export destination: a source, database, collection, connection id and insertion mode,
 * plus a data-masking unit. Whenever the database or collection changes, the unit is re-pointed by
 * applying a DataMaskingChange. toMap and fromMap convert the target to and from a plain map.
 */
package t3.utils.export.dialog;

import com.google.common.base.Strings;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.utils.export.ExportSource;
import t3.utils.export.InsertionMode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ExportTarget {

  private final ExportSource source;
  private String database;
  private String collection;
  private UUID connectionId;
  private InsertionMode insertionMode;

  private DataMaskingUnit dmUnit;

  /**
   * Builds a fresh masking unit from new rules and two empty strings, then applies the starting
   * collection, database and connection so the unit matches this target from the start.
   */
  ExportTarget(ExportSource source, String database, String collection, UUID connectionId, InsertionMode insertionMode) {
    this.source = source;
    this.database = database;
    this.collection = collection;
    this.insertionMode = insertionMode;
    this.connectionId = connectionId;

    dmUnit = DataMaskingUnit.create(new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules(), "", "");
    dmUnit.apply(new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingChange(collection, database, connectionId));
  }

  public ExportSource getSource() {
    return source;
  }

  public String getDatabase() {
    return database;
  }

  public void setDatabase(String database) {
    this.database = database;
    // The change carries the new database with the current collection and connection;
    // setCollection does the same for the collection.
    dmUnit.apply(new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingChange(this.collection, database, this.connectionId));
  }

  public String getCollection() {
    return collection;
  }

  public void setCollection(String collection) {
    this.collection = collection;
    dmUnit.apply(new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingChange(collection, this.database, this.connectionId));
  }

  public t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit getDmUnit() {
    return dmUnit;
  }

  /**
   * Swaps the unit without applying any change, so the new unit keeps whatever target it already
   * holds; returns this for chaining.
   */
  public ExportTarget setDmUnit(DataMaskingUnit dmUnit) {
    this.dmUnit = dmUnit;
    return this;
  }

  public InsertionMode getInsertionMode() {
    return insertionMode;
  }

  public void setInsertionMode(InsertionMode insertionMode) {
    this.insertionMode = insertionMode;
  }

  Map toMap() {
    Map result = new HashMap();

    result.put("source", source.toMap());
    result.put("database", database);
    result.put("collection", collection);
    result.put("connectionId", connectionId);
    // Stored by name() so fromMap can read it back with valueOf; insertionMode must be non-null
    // here or name() throws NullPointerException.
    result.put("insertionMode", insertionMode.name());
    result.put("dmUnit", dmUnit.toMap());

    return result;
  }

  static ExportTarget fromMap(Map state) {
    ExportSource source = ExportSource.fromMap((Map) state.get("source"));
    // A missing or null database or collection loads as an empty string; source and connectionId
    // are cast as stored.
    String database = Strings.nullToEmpty((String) state.get("database"));
    String collection = Strings.nullToEmpty((String) state.get("collection"));
    UUID connectionId = (UUID) state.get("connectionId");

    DataMaskingUnit dmUnit = null;

    // Maps without an insertionMode entry load as OVERWRITE_EXISTING; a present name must match a
    // constant exactly, or valueOf throws IllegalArgumentException.
    InsertionMode insertionMode = InsertionMode.OVERWRITE_EXISTING;
    try {
      // A missing masking state leaves dmUnit null, and the target keeps the unit its
      // constructor created; a saved one that fails to load is reported.
      dmUnit = t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit.fromMap(new DataMaskingRules(), (Map) state.get("dmUnit"));
    } catch (Exception e) {
      // This test decides whether a load failure is swallowed (no saved entry) or rethrown.
      if (state.get("dmUnit") != null)
        throw new IllegalStateException("Could not load the saved data-masking state", e);
      // no saved masking state: the target keeps its freshly created unit
    }

    if (state.get("insertionMode") != null)
      insertionMode = InsertionMode.valueOf((String) state.get("insertionMode"));

    ExportTarget et = new ExportTarget(source, database, collection, connectionId, insertionMode);
    // The constructor has already built and aligned its own unit; it is replaced only when a unit
    // was loaded.
    if (dmUnit != null) et.setDmUnit(dmUnit);
    return et;

  }

}
