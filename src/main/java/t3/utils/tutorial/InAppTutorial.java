/*
 * Defines the Help menu's tutorials as enum constants, each holding a title and its ordered step
 * texts. createInAppTutorialTab turns one constant into a closable tab of a CTabFolder. It numbers
 * the steps into one text, puts that text in a read-only, wrapping, scrollable Text, makes the
 * Text the new tab's control and selects the tab.
 */
package t3.utils.tutorial;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Text;

/**
 * The in-app tutorials of the Help menu. Each opens as a tab that lists the tutorial's steps.
 */
public enum InAppTutorial {
    AGGREGATION("Aggregation",
            "Open a collection in the Aggregation Editor.",
            "Add a stage, pick its operator and write its body.",
            "Preview the output of each stage, then run the whole pipeline."),
    DATA_MASKING("Data Masking",
            "Select a collection and choose Mask Collection/View.",
            "Pick the fields to mask and a masking rule for each.",
            "Choose the target and run the masking task."),
    MIGRATION_TO_SQL("Migration to SQL",
            "Select the collections to migrate and choose Migration to SQL.",
            "Check the mapping of each field to a table column.",
            "Choose the SQL connection and run the migration."),
    MIGRATION_FROM_SQL("Migration from SQL",
            "Open Manage SQL Connections and add the source database.",
            "Choose the tables to import and their target collections.",
            "Run the import and check the new collections."),
    RESCHEMA("Reschema",
            "Select a collection and choose Reschema.",
            "Map the source fields to the shape of the new documents.",
            "Preview the result, then run the reschema task.");

    private final String title;
    private final String[] steps;

    /**
     * The varargs array keeps the steps in the order they are written, and nothing here changes it
     * afterwards.
     */
    InAppTutorial(final String title, final String... steps) {
        this.title = title;
        this.steps = steps;
    }

    public String getTitle() {
        return title;
    }

    /** Opens the tutorial as a new, selected tab of the tab folder. */
    public CTabItem createInAppTutorialTab(final CTabFolder folder) {
        final StringBuilder text = new StringBuilder(title).append(" tutorial\n\n");
        for (int i = 0; i < steps.length; i++) {
            // Steps are numbered from one: for AGGREGATION the second line reads "2. Add a stage,
            // pick its operator and write its body."
            text.append(i + 1).append(". ").append(steps[i]).append('\n');
        }
        // The Text is created with the folder as its parent because CTabItem.setControl accepts
        // only a control whose parent is the tab folder.
        final Text body = new Text(folder, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
        body.setText(text.toString());
        final CTabItem item = new CTabItem(folder, SWT.CLOSE);
        item.setText("Tutorial: " + title);
        item.setControl(body);
        // Disposing a CTabItem leaves its control in place, so this listener disposes the Text
        // when the tab is closed.
        item.addDisposeListener(e -> body.dispose());
        // Each call makes a new tab, so opening the same tutorial twice shows two tabs.
        folder.setSelection(item);
        return item;
    }
}
