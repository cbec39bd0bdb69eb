package t3.gui.tasks;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import t3.utils.state.ViewState;

/**
 * The state of the tasks tab: the task types it shows ("filter", absent for all).
 */
public class TasksTabState extends ViewState {

    /** Keeps the presenter's filter. */
    public void store(TasksPresenter presenter) {
        // Null means all types; then no filter key is put.
        final Set<TaskType> filter = presenter.getFilterKeys();
        if (filter != null) {
            // Kept as the types' strings; getFilter maps them back with TaskType.fromType.
            put("filter", filter.stream().map(TaskType::getType).collect(Collectors.toList()));
        }
    }

    /** The task types of the stored filter, or null for all. */
    @SuppressWarnings("unchecked")
    public Set<TaskType> getFilter() {
        final List<String> filter = (List<String>) get("filter");
        return filter == null ? null : filter.stream().map(TaskType::fromType).collect(Collectors.toSet());
    }
}
