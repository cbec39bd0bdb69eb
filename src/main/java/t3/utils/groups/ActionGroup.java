package t3.utils.groups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * A named, ordered group of actions, such as the actions a manager offers for its items.
 */
public class ActionGroup {

    private final String name;
    /**
     * In order of add; the same action may be added twice.
     */
    private final List<IAction> actions = new ArrayList<>();

    public ActionGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void add(IAction action) {
        actions.add(action);
    }

    /** The actions in the order they were added (read-only). */
    public List<IAction> getActions() {
        // A read-only view that still shows actions added later.
        return Collections.unmodifiableList(actions);
    }
}
