package t3.utils.tabs;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments passed by name, given as name/value pairs: {@code new NamedArguments("parent", p)}.
 */
public class NamedArguments {

    private final Map<String, Object> values = new HashMap<>();

    public NamedArguments(final Object... namesAndValues) {
        // An odd count is rejected, because the last name would have no value.
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("names and values must come in pairs");
        }
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Names must be Strings or the cast throws; a repeated name keeps its last value.
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    /** The value passed under the name, or null. */
    public Object get(final String name) {
        return values.get(name);
    }

    /** The same as {@link #get(String)}. */
    public Object getValue(final String name) {
        return get(name);
    }
}
