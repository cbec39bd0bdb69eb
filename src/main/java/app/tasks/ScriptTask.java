/*
 * Stores a ScriptJob as a task: the map constructor rebuilds the job from the "scriptJob" entry
 * that toMap writes, so both must use that key. Running and getJob hand out copyJob copies, while
 * copy uses duplicateJob and keeps the schedule. Editing never changes the task in place: saving
 * builds a new ScriptTask with the same name and schedule and has ItemRepository replace this one.
 */
package app.tasks;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.script.dialog.ScriptJobDialog;
import t3.eldanex.gui.script.model.ScriptJob;
import t3.eldanex.gui.script.model.ScriptUnit;
import t3.gui.tasks.TaskType;
import t3.tasks.ItemRepository;
import t3.tasks.TaskFilter;
import t3.utils.editors.Editor;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * A saved IntelliShell script job (its units: source, script and output file), run through
 * AppWindow's runScriptJob.
 */
public class ScriptTask extends TaskFilter {

    private final ScriptJob job;

    public ScriptTask(String name, ScriptJob job) {
        super(name);
        this.job = job;
    }

    protected ScriptTask(Map<String, Object> data) {
        super(data);
        // If reading the job throws a RuntimeException, StoredTasks.fromMap keeps the entry as a
        // ReadOnlyTask instead.
        job = new ScriptJob((Map) data.get("scriptJob"));
    }

    /** A copy of the job, to edit or run. */
    public ScriptJob getJob() {
        return job.copyJob();
    }

    @Override
    protected Map<String, Object> toMap() {
        final Map<String, Object> data = super.toMap();
        data.put("scriptJob", job.toMap());
        return data;
    }

    @Override
    public void execute(boolean withPrompt) {
        // A task that is not executable does nothing; failures while running are logged, not shown
        // or rethrown.
        if (isExecutable()) {
            try {
                AppWindow.current().runScriptJob(job.copyJob(), withPrompt);
            } catch (Exception e) {
                Logger.error(e, "Error when running the script task {}", getName());
            }
        }
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.INTELLISHELL_SCRIPT;
    }

    /** Whether every unit's connection is still saved. */
    @Override
    public boolean getStatus() {
        // A job with no units counts as ready, because allMatch is true when there are no
        // elements.
        return ((List<ScriptUnit>) job.getUnits()).stream().allMatch(ScriptUnit::hasSource);
    }

    @Override
    public String getDescription() {
        // Example: two units whose source labels describe as A and B give the description "A, B".
        return ((List<ScriptUnit>) job.getUnits()).stream().map(u -> u.getSourceLabel().describe()).collect(Collectors.joining(", "));
    }

    @Override
    public TaskFilter copy() {
        final ScriptTask copy = new ScriptTask(getName(), job.duplicateJob());
        copy.setSchedule(getSchedule());
        return copy;
    }

    /** Opens the job in the script job editor; Save task puts the changed job in place of the task. */
    @Override
    public Editor createEditor() {
        // The dialog gets the stored job itself, not a getJob copy; the first callback runs a
        // changed job with a prompt.
        return shell -> new ScriptJobDialog(shell, job, changed -> AppWindow.current().runScriptJob(changed, true), changed -> {
            final ScriptTask replaced = new ScriptTask(getName(), changed);
            replaced.setSchedule(getSchedule());
            try {
                ItemRepository.getInstance().replace(this, replaced);
            } catch (IOException e) {
                MessageDialogs.showError(shell, "Save task", e.getMessage());
            }
        }).open();
    }
}
