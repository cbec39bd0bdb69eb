package t3.utils.shortcuts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.MenuItem;

import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;

/**
 * Table of the menu items that show a keyboard shortcut, by action. {@link ActionBinder} gives each
 * item its accelerator and shortcut text and records it here; {@link #apply()} gives them again,
 * for example after items were relabelled.
 */
public class KeyBinding {

    /**
     * The EnumMap keeps the actions in ActionId order, and apply() visits them in that order.
     */
    private final Map<ActionId, List<MenuItem>> items = new EnumMap<>(ActionId.class);

    public void add(final ActionId id, final MenuItem item) {
        final List<MenuItem> list = items.computeIfAbsent(id, k -> new ArrayList<>());
        // An item added twice is kept only once, so apply() binds it only once.
        if (!list.contains(item)) {
            list.add(item);
        }
    }

    /** The items bound to the action that are not disposed. */
    public List<MenuItem> getItems(final ActionId id) {
        final List<MenuItem> list = items.get(id);
        if (list == null) {
            return List.of();
        }
        // Disposed items are pruned from the stored list here too. The returned copy cannot be
        // modified.
        list.removeIf(MenuItem::isDisposed);
        return List.copyOf(list);
    }

    /** Gives every live item its action's accelerator and shortcut text again. */
    public void apply() {
        items.forEach((id, list) -> {
            list.removeIf(MenuItem::isDisposed);
            list.forEach(item -> ActionBinder.bind(item, id));
        });
    }
}
