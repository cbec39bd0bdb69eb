/*
 * Edits a working copy of a script job. A table lists the job's units, and selecting a row loads
 * that unit's script and output path into two text fields; edits to those fields write straight
 * back into the selected unit. Add asks for a connection or database, and Remove drops the
 * selected unit. Run and Save each hand a copy of the job to their callback, but only once
 * complete() accepts it. Close dismisses the dialog.
 */
package t3.eldanex.gui.script.dialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.script.dialog.label.UnitNumberLabelProvider;
import t3.eldanex.gui.script.dialog.label.UnitStyledLabelProvider;
import t3.eldanex.gui.script.dialog.label.UnitTextLabelProvider;
import t3.eldanex.gui.script.model.ScriptJob;
import t3.eldanex.gui.script.model.ScriptTarget;
import t3.eldanex.gui.script.model.ScriptUnit;
import t3.eldanex.gui.script.model.ScriptUnitRow;
import t3.utils.export.DocsTableView;
import t3.utils.export.source.SourceSelection;

/**
 * A small editor of a script job (the first commit has no script job editor): its units (source
 * connection or database, script, output file), with Run and Save task.
 */
public class ScriptJobDialog extends Dialog implements ScriptUnitsView {

    /**
     * These are custom button ids, distinct from the CANCEL id used for Close, so buttonPressed
     * can tell the three buttons apart.
     */
    private static final int RUN = 100;
    private static final int SAVE = 101;

    private final ScriptJob job;
    private final Consumer<ScriptJob> runner;
    private final Consumer<ScriptJob> saver;
    private TableViewer units;
    private Text script;
    private Text output;
    /**
     * The unit the text fields show and edit. It is null when no row is selected, and both fields
     * are then disabled.
     */
    private ScriptUnit current;

    /** @param job the job to edit (a copy is edited), or null for a new one */
    public ScriptJobDialog(Shell parent, ScriptJob job, Consumer<ScriptJob> runner, Consumer<ScriptJob> saver) {
        super(parent);
        // A new job gets a random UUID. An existing one is replaced by its copyJob() result, which
        // is what the dialog edits.
        this.job = job == null ? new ScriptJob(java.util.UUID.randomUUID()) : job.copyJob();
        this.runner = runner;
        this.saver = saver;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("IntelliShell Script Task");
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    /** Room for several units and several lines of script. */
    @Override
    protected Point getInitialSize() {
        final Point size = super.getInitialSize();
        // Keeps the computed size but raises it to at least 640 by 520; for example, 700 by 400
        // becomes 700 by 520.
        return new Point(Math.max(size.x, 640), Math.max(size.y, 520));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        // The layout has two columns: the table beside its Add and Remove buttons, then a label
        // row, the script spanning both columns, and the output field beside Browse.
        area.setLayout(new GridLayout(2, false));
        units = new TableViewer(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
        units.getTable().setHeaderVisible(true);
        units.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        column("#", 30, new UnitNumberLabelProvider());
        final TableViewerColumn source = new TableViewerColumn(units, SWT.NONE);
        source.getColumn().setText("Source");
        source.getColumn().setWidth(220);
        source.setLabelProvider(new DelegatingStyledCellLabelProvider(new UnitStyledLabelProvider()));
        column("Output file", 260, new UnitTextLabelProvider());
        units.setContentProvider(ArrayContentProvider.getInstance());
        // Each row wraps one unit. An empty selection passes null, which clears and disables the
        // fields.
        units.addSelectionChangedListener(e -> select(e.getStructuredSelection().isEmpty() ? null
                : ((ScriptUnitRow) e.getStructuredSelection().getFirstElement()).getUnit()));

        final Composite buttons = new Composite(area, SWT.NONE);
        buttons.setLayout(new GridLayout());
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        button(buttons, "Add...", this::addUnit);
        button(buttons, "Remove", () -> {
            if (current != null) {
                // Removes the selected unit from the job, clears the selection, then renumbers the
                // remaining units through refresh().
                job.getUnits().remove(current);
                select(null);
                refresh();
            }
        });

        new Label(area, SWT.NONE).setText("Script of the selected unit:");
        new Label(area, SWT.NONE);
        script = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        script.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Every edit is written into the selected unit. select() nulls current before filling this
        // field, so loading a unit does not write its own script back.
        script.addModifyListener(e -> {
            if (current != null) {
                current.setScript(script.getText());
            }
        });
        output = new Text(area, SWT.BORDER);
        output.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        output.setMessage("Output file of the selected unit");
        output.addModifyListener(e -> {
            // a partial path ("/" while typing) names no file yet: the target is set once it does
            if (current != null && !output.getText().isBlank() && Paths.get(output.getText().trim()).getFileName() != null) {
                // Each change that names a file replaces the unit's target, and the table is
                // refreshed so the Output file column follows the typing.
                current.setTarget(new ScriptTarget(DocsTableView.of(Paths.get(output.getText().trim()))));
                units.refresh();
            }
        });
        button(area, "Browse...", () -> {
            final FileDialog files = new FileDialog(getShell(), SWT.SAVE);
            files.setFilterExtensions(new String[] {"*.txt", "*.*"});
            final String chosen = files.open();
            // A cancelled file dialog returns null and leaves the field unchanged; a chosen path
            // goes through the output modify listener like typed text.
            if (chosen != null) {
                output.setText(chosen);
            }
        });
        // Must run after script and output exist, because select() writes to both. The dialog
        // starts with the table filled and nothing selected.
        refresh();
        select(null);
        return area;
    }

    private void column(String title, int width, org.eclipse.jface.viewers.CellLabelProvider provider) {
        final TableViewerColumn c = new TableViewerColumn(units, SWT.NONE);
        c.getColumn().setText(title);
        c.getColumn().setWidth(width);
        c.setLabelProvider(provider);
    }

    private static void button(Composite parent, String text, Runnable action) {
        final Button b = new Button(parent, SWT.PUSH);
        b.setText(text);
        b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        b.addListener(SWT.Selection, e -> action.run());
    }

    /** Asks for a connection or database and adds a unit on it. */
    private void addUnit() {
        // The selected unit's source, if there is one, is handed to the connection dialog.
        final ScriptConnectionDialog choose = new ScriptConnectionDialog(getShell(), current == null ? null : current.getSource());
        // Cancel, or OK with nothing chosen, adds no unit.
        if (choose.open() != Window.OK || choose.getSelection() == null) {
            return;
        }
        final SourceSelection source = choose.getSelection();
        // The new unit has an empty script and no output file, so Run and Save are refused until
        // an output file is set.
        final ScriptUnit unit = ScriptUnit.create(null, source);
        unit.setScript("");
        job.getUnits().add(unit);
        refresh();
        // Selects the new last row, which fires the selection listener and loads that unit into
        // the fields; true scrolls the row into view.
        units.setSelection(new org.eclipse.jface.viewers.StructuredSelection(units.getElementAt(job.getUnits().size() - 1)), true);
    }

    private void select(ScriptUnit unit) {
        // current is nulled first so the modify listeners fired by the two setText calls change no
        // unit. It is set only after both fields are filled.
        current = null;
        script.setText(unit == null || unit.getScript() == null ? "" : unit.getScript());
        output.setText(unit == null || unit.getTarget() == null ? "" : unit.getTarget().describe());
        script.setEnabled(unit != null);
        output.setEnabled(unit != null);
        current = unit;
    }

    private void refresh() {
        final List<ScriptUnitRow> rows = new ArrayList<>();
        for (int i = 0; i < job.getUnits().size(); i++) {
            final ScriptUnit unit = (ScriptUnit) job.getUnits().get(i);
            // Numbers the units from 1 in list order; for example, after the second of three units
            // is removed, the third becomes 2. The number is also stored on the unit, for
            // complete()'s message.
            unit.setUnitNumber(i + 1);
            rows.add(new ScriptUnitRow(i + 1, unit));
        }
        units.setInput(rows);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, RUN, "Run", true);
        createButton(parent, SAVE, "Save task...", false);
        createButton(parent, CANCEL, "Close", false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // An incomplete job stops Run and Save here, and the dialog stays open.
        if ((buttonId == RUN || buttonId == SAVE) && !complete()) {
            return;
        }
        if (buttonId == RUN) {
            // The callback gets a copy, not the job the dialog keeps editing.
            runner.accept(job.copyJob());
        } else if (buttonId == SAVE) {
            saver.accept(job.copyJob());
        } else {
            // Only Close reaches the default handling, which closes the dialog with the cancel
            // return code.
            super.buttonPressed(buttonId);
        }
    }

    /** Whether the job has units and each has an output file; else the user is told what is missing. */
    private boolean complete() {
        // Only the first problem is reported: an empty job, or else the first unit in list order
        // that has no output file.
        String problem = job.getUnits().isEmpty() ? "Add a unit first." : null;
        for (ScriptUnit unit : (List<ScriptUnit>) job.getUnits()) {
            if (problem == null && unit.getTarget() == null) {
                problem = "Unit " + unit.getUnitNumber() + " has no output file.";
            }
        }
        if (problem != null) {
            org.eclipse.jface.dialogs.MessageDialog.openInformation(getShell(), "IntelliShell Script Task", problem);
        }
        return problem == null;
    }

    /** The job as edited so far. */
    public ScriptJob getJob() {
        // This is the dialog's working copy, including edits never passed to Run or Save.
        return job;
    }
}
