package t3.tasks;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.utils.AppPaths;
import t3.gui.tasks.TaskType;

/**
 * The store of the saved tasks and task folders of the program. It is empty until tasks are
 * saved into it. The items are kept in the file {@value #FILE_NAME} of the data folder (one map
 * per item, see {@link TaskFilter#toStoredMap()}), written again on every change.
 */
public final class ItemRepository {

    private static final ItemRepository INSTANCE = new ItemRepository();

    /** Name of the store file in the data folder. */
    public static final String FILE_NAME = "tasks.json";

    private final List<TaskFilter> items = new ArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private Path file;
    private boolean loadFailed;

    private ItemRepository() {
    }

    public static ItemRepository getInstance() {
        return INSTANCE;
    }

    /** Reads the items of the store file (an item that cannot be read is kept as a failed item). */
    public synchronized void load(Path storeFile) {
        // The file is remembered before reading, so later saves target it; if reading fails,
        // loadFailed blocks those saves.
        this.file = storeFile;
        items.clear();
        loadFailed = false;
        // A missing store file means no saved items yet, not a failure.
        if (!Files.isRegularFile(storeFile)) {
            return;
        }
        try {
            final Document doc = Document.parse(Files.readString(storeFile, StandardCharsets.UTF_8));
            // An exception stops the loop: items read so far stay in memory, the rest are dropped,
            // and loadFailed keeps save from overwriting the file.
            for (Object o : doc.getList("items", Object.class)) {
                @SuppressWarnings("unchecked")
                final Map<String, Object> map = (Map<String, Object>) o;
                items.add(app.tasks.StoredTasks.fromMap(map));
            }
        } catch (IOException | RuntimeException e) {
            loadFailed = true;
            Logger.error(e, "Cannot read the saved tasks from {}", storeFile);
        }
    }

    private void ensureLoaded() {
        // The first access reads the default store file unless load(Path) chose another one
        // before.
        if (file == null) {
            load(AppPaths.resolve(FILE_NAME));
        }
    }

    private void save() throws IOException {
        // A store that could not be read is never overwritten, so the unread items stay on disk;
        // every change then fails with this IOException.
        if (loadFailed) {
            throw new IOException("The saved tasks in " + file + " could not be read; the file is not overwritten.");
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        // Written to a sibling temp file and then moved over the store, so the old file stays
        // whole if writing fails.
        final Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        final List<Map<String, Object>> maps = items.stream().map(TaskFilter::toStoredMap).collect(Collectors.toList());
        try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            writer.write(new Document("items", maps).toJson());
        }
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        // Listeners run only after a successful save, on the calling thread and while the store's
        // lock is held.
        listeners.forEach(Runnable::run);
    }

    /** Called after every change of the store (on the thread that made it). */
    public void addListener(Runnable listener) {
        // The copy-on-write list lets listeners be added or removed during a notification without
        // taking the store's lock.
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public synchronized TaskFilter findById(UUID id) {
        ensureLoaded();
        // A null id, as the parent of a top-level item, finds nothing.
        return id == null ? null : items.stream().filter(i -> i.getId().equals(id)).findFirst().orElse(null);
    }

    /** The items of the folder, in index order; with recursive, also those of its sub-folders. */
    public synchronized List<TaskFilter> childrenOf(UUID parentId, boolean recursive) {
        ensureLoaded();
        final List<TaskFilter> children = items.stream().filter(i -> Objects.equals(i.getParentId(), parentId))
                .sorted(Comparator.comparingInt(TaskFilter::getIndex)).collect(Collectors.toList());
        // Recursive results list the direct children first, then each folder's descendants
        // appended after them, not in tree order.
        if (recursive) {
            for (TaskFilter child : new ArrayList<>(children)) {
                if (child.isFolder()) {
                    children.addAll(childrenOf(child.getId(), true));
                }
            }
        }
        return children;
    }

    /**
     * The stored items of a selection without those inside a selected folder (they move with
     * it), in the selection's order.
     */
    public synchronized List<TaskFilter> resolveSelection(List<? extends TaskFilter> selection) {
        ensureLoaded();
        final List<TaskFilter> resolved = new ArrayList<>();
        for (TaskFilter item : selection) {
            boolean inSelectedFolder = false;
            // Walks all ancestors, so an item two folders below a selected folder is dropped too.
            for (TaskFilter p = findById(item.getParentId()); p != null; p = findById(p.getParentId())) {
                inSelectedFolder |= selection.contains(p);
            }
            // An item selected twice is kept once.
            if (!inSelectedFolder && !resolved.contains(item)) {
                resolved.add(item);
            }
        }
        return resolved;
    }

    /** Whether another item of the type has the name in the folder (see {@link #nameExists}). */
    public boolean hasNameConflict(UUID parentId, String name, TaskType type, UUID excludeId) {
        return nameExists(parentId, name, type, excludeId);
    }

    /** Gives the item a new position in its folder and saves. */
    public synchronized void reposition(TaskFilter item, int index) throws IOException {
        ensureLoaded();
        // Only this item's index changes; the other items of the folder are not renumbered.
        item.setIndex(index);
        save();
    }

    /** Renames the item and saves; the name must have passed NameValidator. */
    public synchronized void rename(TaskFilter item, String name) throws IOException {
        ensureLoaded();
        item.setName(name);
        save();
    }

    /** Saves the changed settings (schedule, units) of a stored item. */
    public synchronized void update(TaskFilter item) throws IOException {
        ensureLoaded();
        // The item must be an object held by the store, such as one from getAll or findById.
        if (!items.contains(item)) {
            throw new IllegalArgumentException("The task " + item.getName() + " is not saved.");
        }
        item.touch();
        save();
    }

    /** Deletes the item (a folder with all its items) and saves. */
    public synchronized void delete(TaskFilter item) throws IOException {
        ensureLoaded();
        // Descendants are collected before removal, since childrenOf reads the items list; all get
        // the deleted flag so holders of those objects can tell.
        final List<TaskFilter> gone = new ArrayList<>(childrenOf(item.getId(), true));
        gone.add(item);
        gone.forEach(g -> g.setDeleted(true));
        items.removeAll(gone);
        save();
    }

    /** The saved items, in saved order. */
    public synchronized List<TaskFilter> getAll() {
        ensureLoaded();
        // A copy of the list: changing it does not change the store, though the item objects are
        // shared.
        return new ArrayList<>(items);
    }

    /**
     * Saves the item into the folder (null: the top level) at the position (-1: after the
     * folder's last item); the other items keep their positions.
     */
    public synchronized void insert(UUID parentId, TaskFilter item, int index) throws IOException {
        ensureLoaded();
        item.setParentId(parentId);
        // An item already stored is removed first, so it neither counts in the max below nor
        // appears twice; it ends up last in saved order.
        items.remove(item);
        // With -1 and indexes 0, 1 and 4 in the folder the item gets 5; in an empty folder it gets
        // 0.
        item.setIndex(index >= 0 ? index
                : items.stream().filter(i -> Objects.equals(i.getParentId(), parentId)).mapToInt(i -> i.getIndex() + 1).max().orElse(0));
        // Clears the deleted flag, so a deleted item can be inserted again.
        item.setDeleted(false);
        items.add(item);
        save();
    }

    /**
     * Whether another item of the type (not the one with {@code excludeId}) has the name in the
     * folder {@code parentId} (null: the top level).
     */
    public synchronized boolean nameExists(UUID parentId, String name, TaskType type, UUID excludeId) {
        ensureLoaded();
        // Names compare exactly, case included; a null excludeId excludes nothing.
        return items.stream().anyMatch(i -> Objects.equals(i.getParentId(), parentId) && i.getType() == type
                && Objects.equals(i.getName(), name) && !i.getId().equals(excludeId));
    }

    /** Puts {@code replacement} where {@code item} was (same folder and position) and saves. */
    public synchronized void replace(TaskFilter item, TaskFilter replacement) throws IOException {
        ensureLoaded();
        final int at = items.indexOf(item);
        if (at < 0) {
            throw new IllegalArgumentException("The task " + item.getName() + " is not saved.");
        }
        // The replacement also takes the item's slot in saved order.
        replacement.setParentId(item.getParentId());
        replacement.setIndex(item.getIndex());
        item.setDeleted(true);
        items.set(at, replacement);
        save();
    }
}
