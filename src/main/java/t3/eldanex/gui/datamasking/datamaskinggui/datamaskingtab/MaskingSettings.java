package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import t3.utils.sqlexport.model.CompositeType;
import t3.utils.sqlexport.model.ParentInfo;

/**
 * The masking settings of an import target: the schema sampled from its source's documents and
 * the unit whose rules mask their fields (bound by {@link DataMaskingUnit#setSettings}).
 */
public class MaskingSettings {

    private final ParentInfo schema;
    DataMaskingUnit unit;

    public MaskingSettings(ParentInfo schema) {
        this.schema = schema;
    }

    /** How many fields of the sampled schema have masking rules. */
    public int getFieldCount() {
        // Counts rule fields whose whole dotted path exists in the schema, or 0 while no unit is
        // bound. E.g. rules for "address.city" and "age", with only address.city in the schema,
        // give 1.
        return unit == null ? 0 : (int) unit.getFieldRules().keySet().stream().filter(f -> has(schema, f.split("\\."), 0)).count();
    }

    private static boolean has(ParentInfo info, String[] path, int i) {
        // All path parts matched. Each part must name a child of a composite node one level down.
        if (i == path.length) {
            return true;
        }
        return info.getType() instanceof CompositeType && ((CompositeType) info.getType()).getChildInfos(info).stream()
                .anyMatch(c -> c.getName().equals(path[i]) && has(c, path, i + 1));
    }
}
