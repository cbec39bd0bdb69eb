package t3.utils.state;

import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.tabs.NamedArguments;

/**
 * The saved state of a component: named plain values, a type key matching saved state to its kind
 * and a priority; {@link #createComponent} rebuilds the component from it.
 */
public abstract class StateBase {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected StateBase() {
    }

    protected StateBase(Map<String, ?> properties) {
        // The map is copied, so later changes to the argument are not seen.
        this.properties.putAll(properties);
    }

    public void put(String key, Object value) {
        properties.put(key, value);
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public Map<String, Object> getProperties() {
        // The live map: changes through it change the state.
        return properties;
    }

    /** The order in which saved states are restored (lower first). */
    public abstract int getPriority();

    /** The key of this kind of state in saved state. */
    public abstract String getType();

    /** Rebuilds the component from this state. */
    public abstract StatefulComponent createComponent(NamedArguments args);
}
