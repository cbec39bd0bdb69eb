package t3.utils.nodes;

import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.state.RestorableState;

/** A saved state node: named values, a type name and the editor it rebuilds. */
public abstract class AbstractNode implements RestorableState {

    /**
     * LinkedHashMap keeps the keys in insertion order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected AbstractNode() {
    }

    protected AbstractNode(Map<?, ?> node) {
        // Keys become text through String.valueOf: a null key becomes "null", and keys with the
        // same text collide, the later winning.
        node.forEach((k, v) -> values.put(String.valueOf(k), v));
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public abstract int getInputCount();

    public abstract String getType();
}
