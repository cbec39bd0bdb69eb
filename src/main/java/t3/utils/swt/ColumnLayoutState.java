package t3.utils.swt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved layout of a table's columns: the column keys in display order, each with its width.
 */
public final class ColumnLayoutState {
    private final Map<String, Integer> widths;

    /** widthsInOrder maps column key to width, iterated in display order. */
    public ColumnLayoutState(Map<String, Integer> widthsInOrder) {
        // Copied, so later changes to the caller's map don't reach this state; the copy keeps the
        // caller's order and cannot be changed.
        widths = Collections.unmodifiableMap(new LinkedHashMap<>(widthsInOrder));
    }

    /** Column key to width, in display order. */
    public Map<String, Integer> getWidths() {
        return widths;
    }

    public boolean isEmpty() {
        return widths.isEmpty();
    }
}
