package t3.utils.export.dialog;

import java.util.Map;

import t3.utils.state.StateBase;
import t3.utils.state.StatefulComponent;
import t3.utils.tabs.NamedArguments;

/**
 * The saved state of a target selection ({@link ConnDBCollSelectionComposite}): its database and
 * collection text.
 */
public class StateMap extends StateBase {

    public StateMap() {
    }

    public StateMap(Map<String, ?> properties) {
        super(properties);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getType() {
        // The composite's subordinate state key is the type, so the saved state and the component
        // it creates share one key.
        return ConnDBCollSelectionComposite.getSubordinateStateKey();
    }

    /** Args as for {@link ConnDBCollSelectionComposite#create}: "parent", "config", "style". */
    @Override
    public StatefulComponent createComponent(NamedArguments args) {
        return new ConnDBCollSelectionComposite(this, args);
    }
}
