package t3.tasks;

import java.time.Instant;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import app.utils.LicenseState;
import t3.gui.DateTimeValue;
import t3.gui.tasks.TaskType;
import t3.model.ItemType;
import t3.utils.editors.Editor;
import t3.utils.widgets.dispatch.Dispatcher;

/**
 * The base of the saved tasks and task folders: an item with an id, a name and the folder it
 * is in (null at the top level). Folders have the type {@link TaskType#FOLDER}.
 */
public abstract class TaskFilter {

    private final UUID id;
    private String name;
    private UUID parentId;
    private int index;
    private Instant lastModified;
    private DateTimeValue schedule;
    private boolean deleted;

    /**
     * A new item has a random id and is modified now; it starts at the top level, at index 0 and
     * not deleted.
     */
    protected TaskFilter(String name) {
        this.id = UUID.randomUUID();
        this.name = name;
        this.lastModified = Instant.now();
    }

    /** An item read back from the map that {@link #toMap()} wrote. */
    protected TaskFilter(Map<String, Object> data) {
        // id and name are required; a missing parentId means the top level, a missing index gives
        // 0 and a missing lastModified stays null. deleted is never read back, so a loaded item
        // starts not deleted.
        this.id = UUID.fromString((String) data.get("id"));
        this.name = (String) data.get("name");
        this.parentId = data.get("parentId") != null ? UUID.fromString((String) data.get("parentId")) : null;
        // Numbers are read through Number, since the parsed JSON may hold Integer, Long or Double.
        this.index = data.get("index") != null ? ((Number) data.get("index")).intValue() : 0;
        this.lastModified = data.get("lastModified") != null ? Instant.ofEpochMilli(((Number) data.get("lastModified")).longValue()) : null;
        @SuppressWarnings("unchecked")
        final Map<String, Object> scheduleMap = (Map<String, Object>) data.get("schedule");
        this.schedule = scheduleMap != null ? DateTimeValue.fromMap(scheduleMap) : null;
    }

    /** The item as a map of plain values (strings, numbers, booleans, lists and maps) for the store file. */
    protected Map<String, Object> toMap() {
        final Map<String, Object> data = new LinkedHashMap<>();
        // Subclasses add their keys after these by calling super.toMap(); the map constructor
        // ignores the type key.
        data.put("type", getTaskType().getType());
        data.put("id", id.toString());
        data.put("name", name);
        // Absent values are written as null entries, which the map constructor treats like missing
        // keys.
        data.put("parentId", parentId != null ? parentId.toString() : null);
        data.put("index", index);
        data.put("lastModified", lastModified != null ? lastModified.toEpochMilli() : null);
        data.put("schedule", schedule != null ? schedule.toMap() : null);
        return data;
    }

    /** The map of the item, for the store (see {@link ItemRepository}). */
    public final Map<String, Object> toStoredMap() {
        return toMap();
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

    /**
     * Package-private: only code in this package, such as ItemRepository, changes folder, position
     * and deleted flag.
     */
    void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    public boolean hasParent() {
        return parentId != null;
    }

    void setName(String name) {
        this.name = name;
        // Renaming counts as a change; moving with setParentId or setIndex does not update
        // lastModified.
        touch();
    }

    /** The position of the item among the items of its folder. */
    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /** When the item was last saved with changes (null when never). */
    public Instant getLastModified() {
        return lastModified;
    }

    /** Marks the item as changed now. */
    public void touch() {
        lastModified = Instant.now();
    }

    /** The id the item is known by in name checks: its own name never clashes with itself. */
    public UUID getFlags() {
        return id;
    }

    public TaskType getType() {
        return getTaskType();
    }

    public abstract TaskType getTaskType();

    /** The type of the item in the program's item lists (the task type). */
    public ItemType getItemType() {
        return getTaskType();
    }

    /** The schedule the task runs on, or null when it only runs when started. */
    public DateTimeValue getSchedule() {
        return schedule;
    }

    public void setSchedule(DateTimeValue schedule) {
        this.schedule = schedule;
    }

    public boolean isScheduled() {
        return schedule != null;
    }

    /** Whether the schedule still has a time to run at. */
    public boolean hasValidSchedule() {
        // A scheduled task can still lack a valid schedule, so isScheduled alone does not mean it
        // will run.
        return schedule != null && schedule.isValid();
    }

    /** True for an item that could not be read back from the store. */
    public boolean isInvalid() {
        return false;
    }

    /** True once the item was deleted from the store. */
    public boolean isDeleted() {
        return deleted;
    }

    void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** Whether the licence allows to edit and run this type of task. */
    public boolean isEditable() {
        return getTaskType().canBeUsedWithCurrentLicense(true);
    }

    /** Whether the task masks data (it shows a warning when the licence lacks data masking). */
    public boolean needsDataMasking() {
        return false;
    }

    public boolean hasDataMaskingUnits() {
        return false;
    }

    /** Whether all the connections the task uses are still saved (else the link is broken). */
    public boolean getStatus() {
        return true;
    }

    /** The item itself as a task. */
    public TaskFilter asTask() {
        return this;
    }

    /** Whether the task's actions may be offered (the licence covers its type). */
    public boolean isDispatchable() {
        return getTaskType().canBeUsedWithCurrentLicense(true);
    }

    /** Whether the task may run now; when the licence lacks its type, the user is told so. */
    public boolean isExecutable() {
        return getTaskType().canBeUsedWithCurrentLicense(true);
    }

    /** Registers the task's actions (open, run) with the dispatcher. */
    public void dispatch(Dispatcher dispatcher) {
        // Without a licence for the type no Run action is registered.
        if (isDispatchable()) {
            // Runs started from the action always show their outcome.
            dispatcher.register("Run", () -> execute(true));
        }
    }

    /** Checks before a run started by the user; false when the task cannot run (the user is told why). */
    public boolean confirmRun(Shell shell) {
        return true;
    }

    /** Checks before the task is put on a schedule. */
    public boolean confirmSchedule(Shell shell) {
        return true;
    }

    /** Runs the task; with a prompt the user sees the outcome. */
    public abstract void execute(boolean withPrompt);

    /** Tells the user which edition holds the task's type. */
    public void promptUpgrade(Shell shell) {
        // A type without an app feature shows nothing.
        if (getTaskType().getAppFeature() != null) {
            LicenseState.checkFeature(shell, getTaskType().getAppFeature());
        }
    }

    public String getDescription() {
        return getTaskType().getDescription();
    }

    /** The items (collections, databases) the task reads or writes. */
    public List<?> getAffectedItems() {
        return Collections.emptyList();
    }

    /** A new unsaved task with the same settings and name. */
    public abstract TaskFilter copy();

    /** The editor of the task's settings; by default its schedule. */
    public Editor createEditor() {
        // The editor gets the shell when it opens and edits this task's schedule in place.
        return shell -> t3.gui.tasks.DialogHost.editSchedule(shell, this);
    }

    public boolean isFolder() {
        return getType() == TaskType.FOLDER;
    }
}
