/*
 * Wraps a set of data masking rules as a task that can be run, scheduled, edited, copied and
 * saved. A task is built either from a name and rules or from a saved map; toMap writes the map
 * back with a format version that the map constructor checks. confirmRun and confirmSchedule check
 * the rules' units before a run or a schedule is accepted. execute then passes the rules and their
 * settings to the current application window, and dispatch registers the task with the shared data
 * masking actions.
 */
package app.tasks;

import t3.tasks.TaskFilter;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.DataMaskingActions;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRules;
import t3.model.ItemType;
import t3.tasks.common.JobContext;
import t3.tasks.common.JobValidator;
import t3.gui.tasks.TaskType;
import t3.utils.editors.Editor;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.dispatch.Dispatcher;

public class DataMaskingTask extends TaskFilter {

    /**
     * Format version that toMap writes and the only one the map constructor accepts.
     */
    private static final int SUPPORTED_VERSION = 1;

    /**
     * The rules this task runs: getDataMaskingJob returns their snapshot(), copy uses their
     * duplicate(), and the other methods read them directly.
     */
    private final DataMaskingRules dataMaskingJob;
    private static final String DATA_MASKING_TASK_NAME = "DataMaskingTask";

    public DataMaskingTask(String name, DataMaskingRules job) {
        super(name);
        this.dataMaskingJob = job;
    }

    /**
     * Rebuilds a task from a map written by toMap; the base constructor reads the common fields
     * first.
     */
    protected DataMaskingTask(Map<String, Object> data) {
        super(data);

        // A map without a "version" key was saved before versions were written: it has the first
        // format. Otherwise only a number equal to SUPPORTED_VERSION is accepted.
        Object version = data.getOrDefault("version", SUPPORTED_VERSION);
        if (version instanceof Number && ((Number) version).intValue() == SUPPORTED_VERSION) {
            // Reads the rules from the same "dataMaskingJob" key that toMap writes; a stored
            // version of 2 or a non-number such as "1" reaches the exception instead.
            dataMaskingJob = DataMaskingRules.fromMap((Map<String, Object>) data.get("dataMaskingJob"));
        } else {
            throw new IllegalArgumentException("Version " + version + " is not supported");
        }
    }

    public DataMaskingRules getDataMaskingJob() {
        // Callers get the result of snapshot() rather than the held rules object itself.
        return dataMaskingJob.snapshot();
    }

    @Override
    protected Map<String, Object> toMap() {
        // Starts from the base map so that the common fields survive a save and reload, then adds
        // the two keys that the map constructor reads.
        Map<String, Object> data = super.toMap();
        data.put("version", SUPPORTED_VERSION);
        data.put("dataMaskingJob", dataMaskingJob.toMap());
        return data;
    }

    public DataMaskingTask asDataMaskingTask() {
        // Calls the base asTask rather than the override below, because that override calls this
        // method and would loop.
        return (DataMaskingTask) super.asTask();
    }

    @Override
    public void dispatch(Dispatcher dispatcher) {
        // Nothing is registered unless the task reports itself dispatchable.
        if (isDispatchable()) {
            DataMaskingActions.shared().register(dispatcher, this);
        }
    }

    @Override
    public boolean confirmRun(Shell shell) {
        // An empty unit list is reported with its own error dialog and stops the run before the
        // general validator is consulted; otherwise the validator's answer decides.
        if (dataMaskingJob.getUnits().isEmpty()) {
            MessageDialogs.showError(shell, "Failed to Run",
                    "You must correct the following issues before proceeding:" + System.lineSeparator().repeat(2) + "There are no data masking units to be run");
            return false;
        }

        return JobValidator.validate(shell, dataMaskingJob.getUnits(), JobContext.JOB_EXECUTION);
    }

    @Override
    public boolean confirmSchedule(Shell shell) {
        // Unlike confirmRun, there is no separate empty check here: the validator alone decides,
        // using the scheduling context.
        return JobValidator.validate(shell, dataMaskingJob.getUnits(), JobContext.JOB_SCHEDULING);
    }

    @Override
    public void execute(boolean withPrompt) {
        if (isExecutable()) {
            try {
                // Any exception from the run is logged and swallowed, so callers of execute see no
                // failure.
                AppWindow.current().runDataMasking(dataMaskingJob, dataMaskingJob.getSettings(), withPrompt);
            } catch (Exception e) {
                Logger.error(e, "Error when executing Data Masking");
            }
        }
    }

    @Override
    public void promptUpgrade(Shell shell) {
        if (LicensePrompt.isRequired()) {
            LicensePrompt.show(shell);
        }
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.DATA_MASKING;
    }

    @Override
    public String getDescription() {
        return dataMaskingJob.describe();
    }

    @Override
    public List getAffectedItems() {
        // Gives an empty list when the rules have no affected item, otherwise a one-element list.
        if (dataMaskingJob.getAffectedItem() == null) {
            return ImmutableList.of();
        }

        return ImmutableList.of(dataMaskingJob.getAffectedItem());
    }

    @Override
    public TaskFilter copy() {
        // The copy keeps the name, a duplicate of the rules and the schedule.
        DataMaskingTask copy = new DataMaskingTask(getName(), dataMaskingJob.duplicate());
        copy.setSchedule(getSchedule());
        return copy;
    }

    @Override
    public Editor createEditor() {
        return new DataMaskingTaskEditor(this);
    }

    @Override
    public TaskFilter asTask() {
        return asDataMaskingTask();
    }

    @Override
    public ItemType getItemType() {
        return getTaskType();
    }

}
