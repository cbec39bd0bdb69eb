/*
 * Immutable set of table row objects, optionally paired with a CellItem. The items are copied into
 * an ImmutableList when an instance is built, and withSpec and withItems return new instances
 * rather than changing this one.
 */
package t3.utils.tableviews;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class ItemList {
    private final ImmutableList items;
    private final CellItem spec;

    public ItemList(Collection collection, CellItem spec) {
        // A null collection becomes an empty list; ImmutableList.copyOf throws
        // NullPointerException on any null element.
        items = collection != null ? ImmutableList.copyOf(collection) : ImmutableList.of();
        this.spec = spec;
    }

    public Optional<CellItem> getOptionalSpec() {
        return Optional.ofNullable(spec);
    }

    public List toList() {
        // Returns a fresh mutable ArrayList, so callers can change it without affecting this list.
        return Lists.newArrayList(items);
    }

    public ItemList withSpec(CellItem spec) {
        return new ItemList(items, spec);
    }

    public static ItemList empty() {
        return new ItemList(Lists.newArrayList(), null);
    }

    public static ItemList of(Object... objects) {
        return fromCollection(Arrays.asList(objects));
    }

    public static ItemList fromCollection(Collection collection) {
        return new ItemList(collection, null);
    }

    public ItemList withItems(List list) {
        return new ItemList(list, spec);
    }
}
