package t3.utils.state;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saved state of a view (a tab part): named plain values that the view can be rebuilt from.
 */
public class ViewState {

    /**
     * Insertion-ordered, so values come back in the order first put; putting a key again replaces
     * its value in place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
