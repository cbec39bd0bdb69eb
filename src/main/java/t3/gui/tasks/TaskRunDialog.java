/*
 * Lays out a two-column panel: an optional title and a checkable table of units across both
 * columns, then the Run button and an optional Cancel. Run gets a LogRunListener and, with
 * closeAfterRun, a listener that closes the shell afterwards. runImmediately presses Run after the
 * constructor has returned, and getCheckedUnits reports the units left checked.
 */
package t3.gui.tasks;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The run panel of a task: its title, the units it runs (the selected ones checked, the others
 * listed unchecked) and the Run button, which logs the run and calls the {@link RunCallback}.
 * Built by {@link TaskRunDialogBuilder}.
 */
public class TaskRunDialog extends Composite {

    final RunCallback callback;
    private final Button runButton;
    private final Table unitTable;

    TaskRunDialog(Composite parent, int height, RunCallback callback, boolean runImmediately, String runLabel,
            boolean showCancel, String title, List<?> selectedUnits, List<?> otherUnits, boolean closeAfterRun,
            boolean readOnly) {
        super(parent, SWT.NONE);
        this.callback = callback;
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        if (title != null) {
            final Label titleLabel = new Label(this, SWT.NONE);
            titleLabel.setText(title);
            titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        }
        unitTable = new Table(this, SWT.BORDER | SWT.CHECK | SWT.V_SCROLL);
        final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        // height sets only the table's preferred height; the table still grows with the panel.
        tableData.heightHint = height;
        unitTable.setLayoutData(tableData);
        // Checked units come first, then the unchecked ones, each shown through String.valueOf; a
        // null list adds nothing.
        for (Object unit : selectedUnits == null ? List.of() : selectedUnits) {
            final TableItem item = new TableItem(unitTable, SWT.NONE);
            item.setText(String.valueOf(unit));
            item.setChecked(true);
        }
        for (Object unit : otherUnits == null ? List.of() : otherUnits) {
            new TableItem(unitTable, SWT.NONE).setText(String.valueOf(unit));
        }
        // readOnly greys out the table and Run, and it also keeps runImmediately from firing.
        unitTable.setEnabled(!readOnly);
        runButton = new Button(this, SWT.PUSH);
        runButton.setText(runLabel);
        runButton.setEnabled(!readOnly);
        runButton.addSelectionListener(new LogRunListener(this, "run"));
        if (closeAfterRun) {
            // Disposes through asyncExec so the shell lives until the current Selection event,
            // including the logging listener added before, has been handled. The check covers a
            // shell that was closed in the meantime.
            runButton.addListener(SWT.Selection, e -> getShell().getDisplay().asyncExec(() -> {
                if (!getShell().isDisposed()) {
                    getShell().dispose();
                }
            }));
        }
        if (showCancel) {
            final Button cancel = new Button(this, SWT.PUSH);
            cancel.setText("Cancel");
            cancel.addListener(SWT.Selection, e -> getShell().dispose());
        }
        if (runImmediately && !readOnly) {
            // Deferred until the event loop runs again, after construction is done; Run is then
            // pressed with a blank Event unless the panel was disposed.
            getDisplay().asyncExec(() -> {
                if (!isDisposed()) {
                    runButton.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
                }
            });
        }
    }

    public Button getRunButton() {
        return runButton;
    }

    /** The units whose boxes are checked. */
    public List<String> getCheckedUnits() {
        // Returns the item texts in table order, so selected units come before the others.
        return java.util.Arrays.stream(unitTable.getItems()).filter(TableItem::getChecked).map(TableItem::getText)
                .collect(java.util.stream.Collectors.toList());
    }
}
