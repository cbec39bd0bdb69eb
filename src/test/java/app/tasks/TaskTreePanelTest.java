package app.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.gui.tasks.TaskType;
import t3.tasks.ExportTask;
import t3.tasks.ItemRepository;
import t3.tasks.TaskFilter;
import t3.tasks.TaskFolder;
import t3.utils.export.options.ExportFormat;

class TaskTreePanelTest {

    @Test
    void aTaskDroppedBeforeItsSiblingMovesThereAndHiddenSiblingsKeepTheirPlaces() throws Exception {
        final ItemRepository repository = ItemRepository.getInstance();
        // Loads the shared repository from a fresh temporary file, so tasks from other runs are
        // absent.
        repository.load(Files.createTempDirectory("tasks").resolve(ItemRepository.FILE_NAME));
        final Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new GridLayout());
        try {
            final TaskFolder folder = new TaskFolder("nightly");
            // A null parent is the root, and -1 appends after the existing children.
            repository.insert(null, folder, -1);
            final ExportTask a = export("a"), b = export("b"), c = export("c");
            repository.insert(folder.getId(), a, -1);
            repository.insert(folder.getId(), b, -1);
            repository.insert(folder.getId(), new TaskFolder("hidden"), -1);
            repository.insert(folder.getId(), c, -1);
            final TaskTreePanel panel = new TaskTreePanel(shell, true, new TableLayoutState(260, 260, 140), tasks -> { }, () -> { }, false);
            // Only export tasks are shown, so the "hidden" folder is not in view when tasks are
            // placed.
            panel.setFilter(Set.of(TaskType.EXPORT));

            // Dropping c before a gives c, a, b in view; the hidden folder stays after b, as it
            // was relative to its visible neighbours.
            panel.placeTasks(a, List.of(c), true);

            assertEquals(List.of("c", "a", "b", "hidden"),
                    repository.childrenOf(folder.getId(), false).stream().map(TaskFilter::getName).toList());
        } finally {
            shell.dispose();
            // Copies the children first because delete changes them while the loop runs.
            for (TaskFilter task : List.copyOf(repository.childrenOf(null, false))) {
                repository.delete(task);
            }
        }
    }

    private static ExportTask export(final String name) {
        return new ExportTask(name, UUID.randomUUID(), "shop", "orders", ExportFormat.JSON, name + ".json");
    }
}
