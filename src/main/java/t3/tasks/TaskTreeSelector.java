package t3.tasks;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import app.tasks.TableLayoutState;
import app.tasks.TaskTreePanel;
import t3.gui.tasks.TaskType;

/**
 * A tree of the saved tasks to pick from (only the name column), limited to some task types; the
 * selected items are reported to a consumer.
 */
public class TaskTreeSelector {

    private final TaskTreePanel panel;

    /**
     * The raw consumer must accept a List<TaskFilter>. A wrong type fails only when a selection is
     * reported.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public TaskTreeSelector(Composite parent, boolean editor, SizeHint sizeHint, Consumer onSelection, Runnable onFilterChanged,
            boolean compact) {
        // The table width is the hint less 20, but at least 200. For example 500 gives 480, and 0
        // gives 200.
        panel = new TaskTreePanel(parent, editor, new TableLayoutState(Math.max(sizeHint.getWidth() - 20, 200), 0, 0),
                (Consumer<List<TaskFilter>>) onSelection, onFilterChanged, compact);
        final GridData data = (GridData) panel.getTree().getLayoutData();
        data.widthHint = sizeHint.getWidth() > 0 ? sizeHint.getWidth() : data.widthHint;
        // An explicit height wins, then rows times the item height (10 rows of 18 px give 180),
        // then the panel's own hint.
        data.heightHint = sizeHint.getHeight() > 0 ? sizeHint.getHeight()
                : sizeHint.getRows() > 0 ? sizeHint.getRows() * panel.getTree().getItemHeight() : data.heightHint;
    }

    /** Shows only the tasks of these types (and the folders they are in). */
    @SuppressWarnings("unchecked")
    public void setTaskTypes(Set<?> types) {
        // Unchecked: every element must be a TaskType.
        panel.setFilter((Set<TaskType>) types);
    }

    public Tree getTree() {
        return panel.getTree();
    }

    public void expandToLevel(int level) {
        panel.expandToLevel(level);
    }

    public List<TaskFilter> getSelectedTasks() {
        return panel.getSelectedTasks();
    }
}
