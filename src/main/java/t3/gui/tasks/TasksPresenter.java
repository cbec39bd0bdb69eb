/*
 * Builds the tasks tab and keeps its controls in step with the tree. build lays out the filter
 * bar, the action buttons, the name and description row and the task tree, whose selection
 * callback onSelection stores the selection and enables the buttons in taskButtons. Each action
 * reads that stored selection, mostly through single, which demands exactly one item, and then
 * calls the TaskFilter or ItemRepository; refresh brings later store changes into the tree.
 * filterKeys holds the type filter that setFilter, applyFilter and reload change and that the load
 * picker reuses.
 */
package t3.gui.tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.tasks.TableLayoutState;
import app.tasks.TaskTreePanel;
import app.utils.NameValidator;
import t3.tasks.ItemRepository;
import t3.tasks.TaskFilter;
import t3.tasks.TaskFolder;

/**
 * Runs the tasks tab: the type filter, the task tree (folders, drag and drop, Status, Schedule
 * and Last Modified columns) and the actions on the selected items: new folder, run, schedule,
 * edit, rename (Save), delete.
 */
public class TasksPresenter {

    private final TasksTab tab;
    private ToolbarPresenter filterBar;
    private TaskTreePanel panel;
    private Text nameText;
    private Label descriptionLabel;
    /**
     * Buttons that need a selection: Run, Schedule..., Edit, Delete and Save; New folder stays
     * enabled.
     */
    private final List<Button> taskButtons = new ArrayList<>();
    /**
     * Never holds null or invalid items; onSelection filters them out.
     */
    private List<TaskFilter> selection = new ArrayList<>();
    private Set<TaskType> filterKeys;

    private TasksPresenter(TasksTab tab) {
        this.tab = tab;
    }

    public static TasksPresenter create(TasksTab tab) {
        final TasksPresenter presenter = new TasksPresenter(tab);
        // build runs right after construction, so create hands out a presenter whose widgets all
        // exist.
        presenter.build();
        return presenter;
    }

    private void build() {
        filterBar = new ToolbarPresenter(tab, this::setFilter);
        final Composite actions = new Composite(tab, SWT.NONE);
        actions.setLayout(new GridLayout(7, false));
        button(actions, "New folder", false, this::newFolder);
        button(actions, "Run", true, this::runSelected);
        button(actions, "Schedule...", true, this::scheduleSelected);
        // Edit gets no Runnable; ContinueListener handles its selection.
        button(actions, "Edit", true, null).addSelectionListener(new ContinueListener(this));
        button(actions, "Delete", true, this::deleteSelected);
        final Composite details = new Composite(tab, SWT.NONE);
        details.setLayout(new GridLayout(3, false));
        details.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(details, SWT.NONE).setText("Name:");
        nameText = new Text(details, SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Button save = new Button(details, SWT.PUSH);
        save.setText("Save");
        save.addSelectionListener(new SaveListener(this));
        taskButtons.add(save);
        descriptionLabel = new Label(details, SWT.WRAP);
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        final Composite treeArea = new Composite(tab, SWT.NONE);
        treeArea.setLayout(new GridLayout(1, false));
        treeArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // onSelection is the tree's selection callback; the other callback is a no-op.
        panel = new TaskTreePanel(treeArea, true, new TableLayoutState(260, 260, 140), this::onSelection, () -> {
        }, false);
        panel.enableDragAndDrop();
        panel.setFilter(null);
        panel.expandToLevel(TaskTreePanel.defaultLevel + 1);
        // Starts with nothing selected: an empty, disabled name field and disabled task buttons.
        onSelection(List.of());
    }

    private Button button(Composite parent, String text, boolean needsTask, Runnable action) {
        final Button b = new Button(parent, SWT.PUSH);
        b.setText(text);
        if (action != null) {
            b.addListener(SWT.Selection, e -> action.run());
        }
        if (needsTask) {
            taskButtons.add(b);
        }
        return b;
    }

    private Shell shell() {
        return tab.getShell();
    }

    public TaskTreePanel getPanel() {
        return panel;
    }

    /** The task types shown (null: all). */
    public Set<TaskType> getFilterKeys() {
        return filterKeys;
    }

    /** Shows only the tasks of the types (null: all). */
    public void setFilter(Set<TaskType> types) {
        filterKeys = types;
        // Keeps the filter bar showing the same choice when the filter is set from outside it.
        filterBar.choose(types);
        panel.setFilter(types);
        panel.expandToLevel(TaskTreePanel.defaultLevel + 1);
    }

    private void onSelection(List<TaskFilter> selected) {
        selection = new ArrayList<>(selected);
        selection.removeIf(t -> t == null || t.isInvalid());
        // The name and description appear only for a single selection. With two or more items the
        // buttons stay enabled, and single reports the problem.
        final TaskFilter task = selection.size() == 1 ? selection.get(0) : null;
        nameText.setText(task != null ? task.getName() : "");
        nameText.setEnabled(task != null);
        // Adds a schedule line such as "Schedule: every 2 hours from 09:00 to 17:00, every day".
        descriptionLabel.setText(task == null ? "" : task.getDescription()
                + (task.getSchedule() != null ? "\nSchedule: " + task.getSchedule().getFrequency() + " " + task.getSchedule().getDetails() : ""));
        for (Button b : taskButtons) {
            b.setEnabled(!selection.isEmpty());
        }
        // lays out the tab too: the details row grows to the label's lines
        descriptionLabel.requestLayout();
    }

    /** The one selected item, or null with a message when there is not exactly one. */
    private TaskFilter single() {
        // Used by the actions that work on one item; each returns at once when this gives null.
        if (selection.size() != 1) {
            MessageDialog.openInformation(shell(), "Tasks", "Select one task first.");
            return null;
        }
        return selection.get(0);
    }

    /** Selects the task in the tree (filter: the task to show). */
    public void applyFilter(TaskFilter task) {
        filterKeys = null;
        filterBar.choose(null);
        panel.clearFilter();
        // Opens five levels beyond the default so a task deep in folders is visible before
        // selectTask selects it.
        panel.expandToLevel(TaskTreePanel.defaultLevel + 5);
        panel.selectTask(task);
    }

    /** Reads the whole store again and shows all tasks. */
    public void reload() {
        // Unlike refresh, this drops the type filter and collapses the tree back to the default
        // depth.
        filterKeys = null;
        filterBar.choose(null);
        panel.clearFilter();
        panel.expandToLevel(TaskTreePanel.defaultLevel + 1);
    }

    /** Shows the store's changes, keeping the filter and the expanded folders. */
    public void refresh() {
        // Skipped while the panel is busy updating or after the tree is gone, as when the tab has
        // closed.
        if (panel.isUpdating() || panel.getTree().isDisposed()) {
            return;
        }
        // Captured before the filter is applied again and restored after it.
        final Object[] expanded = panel.getViewer().getExpandedElements();
        panel.reapplyFilter();
        panel.getViewer().setExpandedElements(expanded);
        panel.refreshStatuses();
        // Reads the selection back from the panel so the name field, description and buttons match
        // the tree after the change.
        onSelection(panel.getSelectedTasks());
    }

    /** Save: renames the selected item to the name in the field (after NameValidator's checks). */
    public void onSave() {
        final TaskFilter task = single();
        // Nothing to do without exactly one selection or when the name is unchanged.
        if (task == null || task.getName().equals(nameText.getText())) {
            return;
        }
        final List<String> problems = NameValidator.validateItemName(task, nameText.getText());
        if (!problems.isEmpty()) {
            // Each problem from NameValidator goes on its own line.
            MessageDialog.openError(shell(), "Rename", String.join("\n", problems));
            return;
        }
        try {
            ItemRepository.getInstance().rename(task, nameText.getText());
        } catch (IOException e) {
            MessageDialog.openError(shell(), "Rename", e.getMessage());
        }
    }

    /** Whether the name field holds an edit of the selected task's name that is not saved. */
    public boolean hasUnsavedChanges() {
        // True only when exactly one item is selected and the field differs from its stored name.
        return selection.size() == 1 && !selection.get(0).getName().equals(nameText.getText());
    }

    /**
     * File > Load task: with an unsaved name edit, {@link LoadTaskDialog} asks first (save,
     * discard or cancel); then the user picks a saved task, which is selected and opened in its editor.
     */
    public void loadTask() {
        if (hasUnsavedChanges()) {
            // The answer is the return code set by the dialog's buttons: 0 from Save and continue
            // and 12 from Discard. Anything else, such as Cancel or closing, stops the load.
            final int answer = new LoadTaskDialog(shell()).open();
            if (answer == 0) {
                onSave();
                // If the name still differs from the field, for example because the validator
                // refused it, loading stops so the edit is kept.
                if (hasUnsavedChanges()) {
                    return;
                }
            } else if (answer == 12) {
                // Discarding puts the stored name back into the field.
                nameText.setText(selection.get(0).getName());
            } else {
                return;
            }
        }
        // A one-element array, so the anonymous dialog can hand its choice back to this method.
        final TaskFilter[] picked = new TaskFilter[1];
        final org.eclipse.jface.dialogs.Dialog picker = new org.eclipse.jface.dialogs.Dialog(shell()) {
            private t3.tasks.TaskTreeSelector tree;

            @Override
            protected org.eclipse.swt.widgets.Control createDialogArea(Composite parent) {
                getShell().setText("Load task");
                final Composite area = (Composite) super.createDialogArea(parent);
                tree = new t3.tasks.TaskTreeSelector(area, false, t3.tasks.SizeHint.of(400, 0, 15), (java.util.function.Consumer<List<TaskFilter>>) s -> {
                }, () -> {
                }, true);
                // The picker shows the same task types as the tab's filter.
                tree.setTaskTypes(filterKeys);
                tree.expandToLevel(TaskTreePanel.defaultLevel + 5);
                return area;
            }

            @Override
            protected void okPressed() {
                final List<TaskFilter> chosen = tree.getSelectedTasks();
                // Keeps the picker open until exactly one task, not a folder, is selected.
                if (chosen.size() != 1 || chosen.get(0) == null || chosen.get(0).isFolder()) {
                    MessageDialog.openInformation(getShell(), "Load task", "Select one task.");
                    return;
                }
                picked[0] = chosen.get(0);
                super.okPressed();
            }
        };
        if (picker.open() != Window.OK) {
            return;
        }
        applyFilter(picked[0]);
        // Sets the selection directly, because onContinue reads it through single and must find
        // the picked task there.
        onSelection(List.of(picked[0]));
        onContinue();
    }

    /** File > Save task: saves the selected task under the name in the field (see {@link #onSave()}). */
    public void saveTask() {
        onSave();
    }

    /** File > Save task as: saves a copy of the selected task, in its folder, under a new name. */
    public void saveTaskAs() {
        final TaskFilter task = single();
        if (task == null || task.isFolder()) {
            return;
        }
        // Offers "<name> (copy)" as the default. The validator returns null to allow OK, or
        // otherwise the problems joined by spaces.
        final InputDialog ask = new InputDialog(shell(), "Save task as", "Task name:", task.getName() + " (copy)", name -> {
            final List<String> problems = new ArrayList<>(NameValidator.validateItemName(task, name));
            // An unchanged name is refused too, because the copy would sit beside the original in
            // the same folder.
            if (name.equals(task.getName())) {
                problems.add("A task by the given name already exists at the current level.");
            }
            return problems.isEmpty() ? null : String.join(" ", problems);
        });
        if (ask.open() != Window.OK) {
            return;
        }
        try {
            final TaskFilter copy = task.copy();
            // The copy goes into the original's parent at position -1 and then gets the chosen
            // name.
            ItemRepository.getInstance().insert(task.getParentId(), copy, -1);
            ItemRepository.getInstance().rename(copy, ask.getValue());
            // Selects the copy in the tree.
            applyFilter(copy);
        } catch (IOException e) {
            MessageDialog.openError(shell(), "Save task as", e.getMessage());
        }
    }

    /** Edit: opens the selected task's editor to go on working on it. */
    public void onContinue() {
        final TaskFilter task = single();
        if (task == null || task.isFolder()) {
            return;
        }
        // A task that cannot be edited shows its upgrade prompt instead of the editor.
        if (!task.isEditable()) {
            task.promptUpgrade(shell());
            return;
        }
        task.createEditor().open(shell());
    }

    /** New folder, in the selected folder (or the folder of the selected task). */
    public void newFolder() {
        final TaskFilter at = selection.size() == 1 ? selection.get(0) : null;
        // The parent is the selected folder or the selected task's folder; with no item or several
        // items selected it is null.
        final java.util.UUID parent = at == null ? null : at.isFolder() ? at.getId() : at.getParentId();
        final InputDialog dialog = new InputDialog(shell(), "New folder", "Folder name:", "New folder", name -> {
            final List<String> problems = NameValidator.validateFolderName(parent, name);
            return problems.isEmpty() ? null : String.join(" ", problems);
        });
        if (dialog.open() == Window.OK) {
            try {
                ItemRepository.getInstance().insert(parent, new TaskFolder(dialog.getValue()), -1);
            } catch (IOException e) {
                MessageDialog.openError(shell(), "New folder", e.getMessage());
            }
        }
    }

    /** Run: the run panel of the selected task; Run runs it in the background. */
    public void runSelected() {
        final TaskFilter task = single();
        if (task == null || task.isFolder()) {
            return;
        }
        if (!task.isExecutable()) {
            task.promptUpgrade(shell());
            return;
        }
        // The task may ask the user to confirm; a refusal stops before any window opens.
        if (!task.confirmRun(shell())) {
            return;
        }
        final Shell runShell = new Shell(shell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
        runShell.setText("Run " + task.getName());
        runShell.setLayout(new GridLayout(1, false));
        // A table 80 pixels high lists the task's affected items, all checked; withCloseAfterRun
        // closes the shell once Run has been handled.
        new TaskRunDialogBuilder().setTitle(task.getDescription()).setSelectedUnits(task.getAffectedItems()).withCloseAfterRun()
                .build(runShell, 80, callbackOf(task));
        runShell.pack();
        // Shell.open returns at once, so this method does not wait for the run window to close.
        runShell.open();
    }

    /** The run callback of a task: it runs on a background thread. */
    public static RunCallback callbackOf(TaskFilter task) {
        return new RunCallback() {
            @Override
            public TaskType getTaskType() {
                return task.getTaskType();
            }

            @Override
            public void runTask() {
                // Runs task.execute on a thread of its own, off the UI thread, named after the
                // task.
                final Thread thread = new Thread(() -> task.execute(true), "Task " + task.getName());
                // A daemon thread, so a running task does not keep the JVM alive on exit.
                thread.setDaemon(true);
                thread.start();
            }
        };
    }

    public void scheduleSelected() {
        final TaskFilter task = single();
        // Folders are skipped without a message.
        if (task != null && !task.isFolder()) {
            DialogHost.editSchedule(shell(), task);
        }
    }

    public void deleteSelected() {
        final List<TaskFilter> items = new ArrayList<>(selection);
        // The question names the item in quotes when there is one, or gives the count for several,
        // such as "Delete 3 items?".
        if (items.isEmpty() || !MessageDialog.openConfirm(shell(), "Delete", "Delete " + (items.size() == 1
                ? "\"" + items.get(0).getName() + "\"" : items.size() + " items") + "? Folders are deleted with their tasks.")) {
            return;
        }
        try {
            // An IOException ends the loop, so items deleted before it stay deleted; the error is
            // logged and shown.
            for (TaskFilter item : ItemRepository.getInstance().resolveSelection(items)) {
                ItemRepository.getInstance().delete(item);
            }
        } catch (IOException e) {
            Logger.error(e, "Cannot delete tasks");
            MessageDialog.openError(shell(), "Delete", e.getMessage());
        }
    }
}
