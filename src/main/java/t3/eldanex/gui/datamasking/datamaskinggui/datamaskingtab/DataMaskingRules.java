package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A data masking job: its units (see {@link DataMaskingUnit}) and the run settings. Saved as a
 * map (see {@link #toMap()}).
 */
public class DataMaskingRules {

    /** How a job writes its targets. */
    public static class Settings {
        /** Whether each target collection is emptied before the masked documents are written. */
        public boolean dropTarget = true;
    }

    private final List<DataMaskingUnit> units = new ArrayList<>();
    private final Settings settings = new Settings();

    public List<DataMaskingUnit> getUnits() {
        return units;
    }

    public Settings getSettings() {
        return settings;
    }

    /** A summary of the units, e.g. "Data masking: shop.people → test.people". */
    public String describe() {
        return "Data masking: " + (units.isEmpty() ? "no units" : units.stream().map(DataMaskingUnit::describe).collect(Collectors.joining(", ")));
    }

    /** The target collection of the first unit ("db.collection"), or null without units. */
    public String getAffectedItem() {
        return units.isEmpty() ? null : units.get(0).getTargetDatabase() + "." + units.get(0).getTargetCollection();
    }

    public Map<String, Object> toMap() {
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("units", units.stream().map(DataMaskingUnit::toMap).collect(Collectors.toList()));
        map.put("dropTarget", settings.dropTarget);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static DataMaskingRules fromMap(Map<String, Object> map) {
        final DataMaskingRules rules = new DataMaskingRules();
        // The map must hold a "units" list; each entry becomes a unit in list order.
        for (Map<String, Object> unit : (List<Map<String, Object>>) map.get("units")) {
            rules.units.add(DataMaskingUnit.fromMap(unit));
        }
        // A missing or non-boolean "dropTarget" reads as true, so a map without the setting keeps
        // the default of emptying targets.
        rules.settings.dropTarget = !Boolean.FALSE.equals(map.get("dropTarget"));
        return rules;
    }

    /** A copy that does not change with this job. */
    public DataMaskingRules snapshot() {
        // The round trip through the map builds new units, rule lists and rules, so later edits to
        // this job do not reach the copy.
        return fromMap(toMap());
    }

    /** A copy for a new task. */
    public DataMaskingRules duplicate() {
        return fromMap(toMap());
    }
}
