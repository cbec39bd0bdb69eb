package t3.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import t3.gui.tasks.TaskType;

/**
 * The store of the saved tasks and task folders of the program. It is empty until tasks are
 * saved into it.
 */
public final class ItemRepository {

    private static final ItemRepository INSTANCE = new ItemRepository();

    private final List<TaskFilter> items = new ArrayList<>();

    private ItemRepository() {
    }

    public static ItemRepository getInstance() {
        return INSTANCE;
    }

    /** The saved items, in saved order. */
    public synchronized List<TaskFilter> getAll() {
        return new ArrayList<>(items);
    }

    /** Saves the item into the folder (null: the top level) at the position (-1: at the end). */
    public synchronized void insert(UUID parentId, TaskFilter item, int index) {
        item.setParentId(parentId);
        items.remove(item);
        items.add(index < 0 || index > items.size() ? items.size() : index, item);
    }

    /**
     * Whether another item of the type (not the one with {@code excludeId}) has the name in the
     * folder {@code parentId} (null: the top level).
     */
    public synchronized boolean nameExists(UUID parentId, String name, TaskType type, UUID excludeId) {
        return items.stream().anyMatch(i -> Objects.equals(i.getParentId(), parentId) && i.getType() == type
                && Objects.equals(i.getName(), name) && !i.getId().equals(excludeId));
    }
}
