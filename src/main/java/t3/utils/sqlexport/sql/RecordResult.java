package t3.utils.sqlexport.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The values a mapping produced for one source value, each bound to its column (the columns may
 * belong to several tables). Instances are not changed; merge gives a new result.
 */
public class RecordResult {
    /**
     * Shared by every empty result; this is possible only because results are never changed.
     */
    private static final RecordResult EMPTY = new RecordResult(Collections.emptyList());

    private final List<FieldValue> values;

    private RecordResult(List<FieldValue> values) {
        this.values = values;
    }

    public static RecordResult empty() {
        return EMPTY;
    }

    public static RecordResult of(FieldValue... values) {
        // Copied, so later changes to the caller's array or list do not reach the result.
        return new RecordResult(Collections.unmodifiableList(new ArrayList<>(Arrays.asList(values))));
    }

    public static RecordResult of(List<FieldValue> values) {
        return new RecordResult(Collections.unmodifiableList(new ArrayList<>(values)));
    }

    /** This result's values followed by other's. */
    public RecordResult merge(RecordResult other) {
        // Returns an existing instance when one side is empty; no copy is needed, as results are
        // never changed.
        if (other == null || other.values.isEmpty()) {
            return this;
        }
        if (values.isEmpty()) {
            return other;
        }
        List<FieldValue> all = new ArrayList<>(values);
        all.addAll(other.values);
        return of(all);
    }

    public List<FieldValue> getValues() {
        return values;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** The last value for the column, or null. */
    public FieldValue getFieldValue(ValueType column) {
        for (int i = values.size() - 1; i >= 0; i--) {
            if (values.get(i).getColumn() == column) {
                return values.get(i);
            }
        }
        return null;
    }

    /** The values that go into the table. */
    public List<FieldValue> valuesFor(TableDescriptor table) {
        // Tables are compared by identity, not by name.
        return values.stream().filter(v -> v.getColumn().getTableDescriptor() == table).collect(Collectors.toList());
    }

    /** The result without the values that go into the table. */
    public RecordResult without(TableDescriptor table) {
        return of(values.stream().filter(v -> v.getColumn().getTableDescriptor() != table).collect(Collectors.toList()));
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
