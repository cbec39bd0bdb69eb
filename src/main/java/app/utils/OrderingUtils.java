package app.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.google.common.collect.Ordering;

/**
 * Orderings and predicates shared by the program.
 */
public final class OrderingUtils {

    private OrderingUtils() {
    }

    /**
     * Orders values as they stand in the list; comparing a value that is not listed throws
     * Ordering.IncompatibleComparisonException.
     */
    public static <T> Comparator<T> explicitOrder(final List<T> valuesInOrder) {
        // Duplicate values throw IllegalArgumentException when the comparator is built, not when
        // it is used.
        return Ordering.explicit(valuesInOrder);
    }

    @SafeVarargs
    public static <T> Comparator<T> explicitOrder(final T... valuesInOrder) {
        return explicitOrder(Arrays.asList(valuesInOrder));
    }

    public static <T> Predicate<T> never() {
        // Rejects every value, null included.
        return value -> false;
    }

    public static <T> Predicate<T> not(final Predicate<T> predicate) {
        return predicate.negate();
    }
}
