package t3.tasks.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Checks the units of a job before it runs or is scheduled, and shows what must be corrected.
 */
public final class JobValidator {

    private JobValidator() {
    }

    /** The problems of the units (none: the job can go on). */
    public static List<String> problems(List<?> units, JobContext context) {
        // The context does not change the checks; both contexts get the same problems.
        final List<String> problems = new ArrayList<>();
        // Units that are not DataMaskingUnits are not checked and add no problem.
        for (Object o : units) {
            if (o instanceof DataMaskingUnit) {
                final DataMaskingUnit unit = (DataMaskingUnit) o;
                // The null id is tested first, so the connection manager is never asked for a null
                // id.
                if (unit.getConnectionId() == null || MongoConnectionManager.getInstance().getSavedConnection(unit.getConnectionId()) == null) {
                    problems.add(unit.describe() + ": the connection is no longer saved");
                }
                // Same database and same collection name count as the source. The source database
                // and collection must be non-null here.
                if (unit.getSourceDatabase().equals(unit.getTargetDatabase()) && unit.getSourceCollection().equals(unit.getTargetCollection())) {
                    problems.add(unit.describe() + ": the target must not be the source collection");
                }
                if (unit.getFieldRules().isEmpty()) {
                    problems.add(unit.describe() + ": no field is masked");
                }
            }
        }
        return problems;
    }

    /** Whether the units are ready; when not, the user is told what to correct. */
    public static boolean validate(Shell shell, List<?> units, JobContext context) {
        final List<String> problems = problems(units, context);
        // No problems, including an empty unit list, means true without any dialog.
        if (problems.isEmpty()) {
            return true;
        }
        // The problems are listed one per line, after a blank line.
        MessageDialogs.showError(shell, context == JobContext.JOB_SCHEDULING ? "Failed to Schedule" : "Failed to Run",
                "You must correct the following issues before proceeding:" + System.lineSeparator().repeat(2) + String.join(System.lineSeparator(), problems));
        return false;
    }
}
