package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One unit of a data masking job: the documents of a source collection, masked by the rules of
 * their fields (dotted paths, e.g. "address.city"), written to a target collection of the same
 * connection.
 */
public class DataMaskingUnit {

    private UUID connectionId;
    private final String sourceDatabase;
    private final String sourceCollection;
    private String targetDatabase;
    private String targetCollection;
    private final Map<String, List<MaskingRule>> fieldRules = new LinkedHashMap<>();
    private MaskingSettings settings;

    public DataMaskingUnit(UUID connectionId, String sourceDatabase, String sourceCollection, String targetDatabase,
            String targetCollection) {
        this.connectionId = connectionId;
        this.sourceDatabase = sourceDatabase;
        this.sourceCollection = sourceCollection;
        this.targetDatabase = targetDatabase;
        this.targetCollection = targetCollection;
    }

    /** A unit of the job reading the source collection; its target is set by {@link #apply}. */
    public static DataMaskingUnit create(DataMaskingRules rules, String sourceDatabase, String sourceCollection) {
        // Until apply is called, the unit has no connection id and empty target names; it is added
        // to the job at once.
        final DataMaskingUnit unit = new DataMaskingUnit(null, sourceDatabase, sourceCollection, "", "");
        rules.getUnits().add(unit);
        return unit;
    }

    /** Points the unit at another target collection, database and connection. */
    public void apply(DataMaskingChange change) {
        targetCollection = change.collection;
        targetDatabase = change.database;
        connectionId = change.connectionId;
    }

    /** The import settings (sampled schema) of the unit, or null before documents were sampled. */
    public MaskingSettings getSettings() {
        return settings;
    }

    public void setSettings(MaskingSettings settings) {
        this.settings = settings;
        // Binds the settings back to this unit, so their field count reads this unit's rules. The
        // settings must not be null.
        settings.unit = this;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public String getSourceDatabase() {
        return sourceDatabase;
    }

    public String getSourceCollection() {
        return sourceCollection;
    }

    public String getTargetDatabase() {
        return targetDatabase;
    }

    public String getTargetCollection() {
        return targetCollection;
    }

    /** The rules of each field (one per BSON type), in the order the fields were added. */
    public Map<String, List<MaskingRule>> getFieldRules() {
        return fieldRules;
    }

    /** Sets the rules of a field (replacing those it had). */
    public void setRules(String field, List<MaskingRule> rules) {
        // The list is copied, so later changes to the caller's list do not change the unit. The
        // rule objects themselves are shared.
        fieldRules.put(field, new ArrayList<>(rules));
    }

    public String describe() {
        return sourceDatabase + "." + sourceCollection + " \u2192 " + targetDatabase + "." + targetCollection;
    }

    public Map<String, Object> toMap() {
        final Map<String, Object> map = new LinkedHashMap<>();
        // A unit without a connection is saved with a null id, which fromMap reads back as null.
        map.put("connectionId", connectionId != null ? connectionId.toString() : null);
        map.put("source", sourceDatabase + "." + sourceCollection);
        map.put("sourceDatabase", sourceDatabase);
        map.put("sourceCollection", sourceCollection);
        map.put("targetDatabase", targetDatabase);
        map.put("targetCollection", targetCollection);
        final Map<String, Object> fields = new LinkedHashMap<>();
        // Fields and their rules keep their order in the map.
        fieldRules.forEach((field, rules) -> {
            final List<Object> list = new ArrayList<>();
            rules.forEach(r -> list.add(r.toMap()));
            fields.put(field, list);
        });
        map.put("fields", fields);
        return map;
    }

    /** The unit of the map, added to the job's units. */
    public static DataMaskingUnit fromMap(DataMaskingRules rules, Map<String, Object> map) {
        // Adds the unit to the job's list. Do not also add it elsewhere, or it appears twice in
        // the job.
        final DataMaskingUnit unit = fromMap(map);
        rules.getUnits().add(unit);
        return unit;
    }

    @SuppressWarnings("unchecked")
    public static DataMaskingUnit fromMap(Map<String, Object> map) {
        final String id = (String) map.get("connectionId");
        // The map must hold a "fields" map and, when set, a UUID string as "connectionId". A unit
        // read from a map has no settings until setSettings is called.
        final DataMaskingUnit unit = new DataMaskingUnit(id != null ? UUID.fromString(id) : null, (String) map.get("sourceDatabase"),
                (String) map.get("sourceCollection"), (String) map.get("targetDatabase"), (String) map.get("targetCollection"));
        ((Map<String, Object>) map.get("fields")).forEach((field, rules) -> {
            final List<MaskingRule> list = new ArrayList<>();
            ((List<Map<String, Object>>) rules).forEach(r -> list.add(MaskingRule.fromMap(r)));
            unit.setRules(field, list);
        });
        return unit;
    }
}
