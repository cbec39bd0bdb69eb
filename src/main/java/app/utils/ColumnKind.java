package app.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An enum of kinds (field types, column kinds, formats) that can be saved as a map and read back
 * by its constant name.
 */
public interface ColumnKind {

    /**
     * Every enum supplies name(), so enums implement this interface with no extra code.
     */
    String name();

    /** The kind as a map: "type" names the enum, "value" the constant. */
    default Map toMap() {
        Map map = new LinkedHashMap();
        // The simple name only: two enums of the same name in different packages give the same
        // map.
        map.put("type", getClass().getSimpleName());
        map.put("value", name());
        return map;
    }
}
