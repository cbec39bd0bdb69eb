package t3.utils.tabs;

import java.util.HashMap;
import java.util.Map;

import app.utils.Feature;

/**
 * Makes one kind of tab; its type names the kind in saved sessions, its properties are the saved
 * state a tab is restored from, and its feature is the licence feature the tab needs.
 */
public abstract class TabFactory {

    protected final Map<String, Object> properties;

    protected TabFactory() {
        this(new HashMap<>());
    }

    protected TabFactory(final Map<String, Object> properties) {
        // Copied, so later changes to the caller's map do not reach the factory.
        this.properties = new HashMap<>(properties);
    }

    /** Order among the factories; lower comes first. */
    public abstract int getPriority();

    /** The kind of tab, as stored in saved sessions. */
    public abstract String getType();

    /** The feature the tab needs, or null when it needs none. */
    public abstract Feature getAppFeature();

    /** Makes a tab from the arguments. */
    public abstract Tab create(NamedArguments args);
}
