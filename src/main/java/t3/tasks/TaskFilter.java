package t3.tasks;

import java.util.UUID;

import t3.gui.tasks.TaskType;

/**
 * The base of the saved tasks and task folders: an item with an id, a name and the folder it
 * is in (null at the top level). Folders have the type {@link TaskType#FOLDER}.
 */
public abstract class TaskFilter {

    private final UUID id = UUID.randomUUID();
    private final String name;
    private UUID parentId;

    protected TaskFilter(String name) {
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The id of the folder the item is in, or null at the top level. */
    public UUID getParentId() {
        return parentId;
    }

    void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    public abstract TaskType getType();

    public boolean isFolder() {
        return getType() == TaskType.FOLDER;
    }
}
