package app.eldanex.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Documents shown as a table, laid out by view settings that {@link SettingCombo}s edit; the
 * loader reads and shows the documents with the settings it is given.
 */
class DocsTableView {

    /** The view settings by name. */
    final Map<String, Object> settings = new HashMap<>();

    /** Run after the settings were replaced, so bound controls show the new values. */
    final List<Runnable> refreshListeners = new ArrayList<>();

    private final Consumer<Map<String, Object>> loader;

    DocsTableView(final Consumer<Map<String, Object>> loader) {
        this.loader = loader;
    }

    /** Reads and shows the documents again with the current settings. */
    void reload() {
        // The loader gets a read-only view of the live map. It cannot change the settings, but it
        // sees any later change made here.
        loader.accept(Collections.unmodifiableMap(settings));
    }

    /** Replaces the settings, resyncs the bound controls, then reloads. */
    void applySettings(final Map<String, ?> newSettings) {
        settings.clear();
        settings.putAll(newSettings);
        // Listeners run after the map is refilled, so they read the new values. A key missing from
        // newSettings is gone rather than kept.
        refreshListeners.forEach(Runnable::run);
        reload();
    }
}
