/*
 * Tab factory for the collection tab: it reports the view tab type, priority 1 and the collection
 * tab feature, and builds a CollectionTabItem bound to itself for each request.
 */
package app.eldanex.gui;

import java.util.Map;

import app.utils.Feature;
import t3.utils.tabs.NamedArguments;
import t3.utils.tabs.Tab;
import t3.utils.tabs.TabFactory;

public class CollectionTab extends TabFactory {

    public CollectionTab() {
        super();
    }

    public CollectionTab(final Map<String, Object> props) {
        super(props);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public String getType() {
        return "ViewTab";
    }
    
    @Override
    public Feature getAppFeature() {
        return Feature.COLLECTION_TAB;
    }

    public CollectionTabItem createTab(final NamedArguments app) {
        return new CollectionTabItem(this, app);
    }

    /**
     * create delegates to createTab, so callers holding this concrete factory can get a
     * CollectionTabItem without a cast.
     */
    @Override
    public Tab create(final NamedArguments app) {
        return createTab(app);
    }

}
