/*
 * Describes the main tab by the fixed type string "MainTab" and keeps the AppContext it was given.
 */
package eldanex.gui.mapping;

import t3.utils.tabs.TabDescriptor;

/**
 * Descriptor of the main tab.
 *
 */
class MainTabDescriptor extends TabDescriptor {
    final AppContext api;

    MainTabDescriptor(AppContext p_api) {
        api = p_api;
    }

    @Override
    public String getType() {
        return "MainTab";
    }
}
