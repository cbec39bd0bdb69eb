/*
 * View part that shows the task list and passes almost every call on to a TasksPresenter created
 * during layout setup. It subscribes to the main window's task-change notifications, refreshes the
 * presenter on each one, and unsubscribes when disposed. Filter, reload, refresh, load and save
 * calls go straight to the presenter, and captureState stores the presenter into a TasksTabState.
 */
package t3.gui.tasks;

import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.AppWindow;
import t3.tasks.TaskFilter;
import app.utils.StatefulView;
import app.utils.TaskDocument;
import t3.utils.tabs.NamedArguments;
import t3.utils.state.ViewState;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.views.ViewPartBase;

/**
 * The tab which lists all tasks.
 */
public class TasksTab extends ViewPartBase implements StatefulView, TaskDocument {

	/**
	 * Assigned in setupLayout during construction; it is null only until that call runs.
	 */
	private TasksPresenter manager = null;

	/**
	 * The name of this tab.
	 */
	private static final String tabName = "TasksTab";

	/**
	 * Factory for a new tab: it calls initialize after construction, while the restoring
	 * constructor calls initializeRestored instead.
	 */
	public static TasksTab create(Composite parent) {

		final TasksTab tab = new TasksTab(parent);
		tab.initialize();

		return tab;
	}

	public TasksTab(Composite parent) {
		super(parent, 0);

		// Runs before the listener is registered, so the presenter exists when the first change
		// notification arrives.
		this.setupLayout(this);

		// The same Runnable instance is kept so that removeTasksListener receives the exact object
		// that was added; a second method reference would be a different object.
		final Runnable onChange = this::onTasksChanged;

		AppWindow.getInstance().addTasksListener(onChange);
		this.addDisposeListener(e -> AppWindow.getInstance().removeTasksListener(onChange));
	}

	/**
	 * Constructor from state object.
	 */
	public TasksTab(final TasksTabState state, final NamedArguments args) {
		// The parent is read from the named argument "parent" and must be a Composite.
		this((Composite) args.get("parent"));

		this.initializeRestored();
	}

	@Override
	public boolean isClosable() {
		return false;
	}

	public void setupLayout(Composite parent) {

		parent.setLayoutData(GridDataBuilder.createDefault().align(4, 4).grab(true, true).build());
		parent.setLayout(GridLayoutBuilder.createDefault().margins(0, 0).build());

		this.manager = TasksPresenter.create(this);
	}

	public void applyFilter(final TaskFilter filter) {
		this.manager.applyFilter(filter);
	}

	/**
	 * Reload all items.
	 */
	public void reloadTasks() {
		this.manager.reload();
	}

	public void onTasksChanged() {
		this.manager.refresh();
	}

	@Override
	public void refresh() {
		this.onTasksChanged();
	}

	public TasksPresenter getManager() {
		return this.manager;
	}

	@Override
	public void loadTask() {
		this.manager.loadTask();
	}

	@Override
	public void saveTask() {
		this.manager.saveTask();
	}

	@Override
	public void saveTaskAs() {
		this.manager.saveTaskAs();
	}

	/**
	 * Captures the current state of this tab.
	 */
	public TasksTabState buildState() {
		// The presenter is stored first, and then fillState adds the rest of the view state.
		final TasksTabState serialize = new TasksTabState();
		serialize.store(this.manager);
		this.fillState(serialize);
		return serialize;
	}

	@Override
	public ViewState captureState() {
		return this.buildState();
	}

}
