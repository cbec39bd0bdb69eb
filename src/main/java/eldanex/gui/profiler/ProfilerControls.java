/*
 * Builds one row of settings widgets and keeps them in fields that the profiler view reads when
 * applying settings. The profiling checkbox has its own listener, while Apply and Refresh call
 * back into the view. showStatus copies the settings read from the server into the widgets and
 * enables them by permission, and the status line below takes either a styled message or a red
 * error text.
 */
package eldanex.gui.profiler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jface.viewers.StyledString;

import t3.eldanex.gui.profiler.model.ProfilingStatus;
import t3.eldanex.gui.profiler.support.ProfilingPermissions;

/**
 * The settings bar of the profiler view: profiling on/off (applied at once), the server's slow threshold,
 * an optional filter, Apply, Refresh, and the status line.
 */
class ProfilerControls {

    final ProfilerView panel;
    final Button profiling;
    final Spinner slowMs;
    final Button filter;
    final Text filterText;
    final Button apply;
    final StyledText status;

    ProfilerControls(Composite parent, ProfilerView panel) {
        this.panel = panel;
        Composite bar = new Composite(parent, SWT.NONE);
        // Seven widgets fill the first row of eight columns; the status line spans all eight, so
        // it lands on a row of its own.
        bar.setLayout(new GridLayout(8, false));
        bar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        profiling = new Button(bar, SWT.CHECK);
        profiling.setText("Profiling");
        profiling.addSelectionListener(new ProfilerToggleListener(this));
        new Label(bar, SWT.NONE).setText("Slow (ms):");
        slowMs = new Spinner(bar, SWT.BORDER);
        // Starts at 100 ms with a range of 0 to 1,000,000, no decimal digits, steps of 10 and
        // pages of 100; being disabled, it only displays the server's value.
        slowMs.setValues(100, 0, 1_000_000, 0, 10, 100);
        slowMs.setEnabled(false);
        filter = new Button(bar, SWT.CHECK);
        filter.setText("Filter:");
        filterText = new Text(bar, SWT.BORDER);
        filterText.setMessage("{ op: \"query\" }");
        filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        apply = new Button(bar, SWT.PUSH);
        apply.setText("Apply");
        apply.addListener(SWT.Selection, e -> panel.applySettings());
        Button refresh = new Button(bar, SWT.PUSH);
        refresh.setText("Refresh");
        refresh.addSelectionListener(new RefreshSelectionListener(panel));
        status = new StyledText(bar, SWT.READ_ONLY | SWT.SINGLE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 8, 1));
    }

    /** Shows the profiling settings read from the server and enables what the user may change. */
    void showStatus(ProfilingStatus value, byte flags, StyledString message) {
        profiling.setSelection(value.isEnabled());
        slowMs.setSelection(value.getSlowMs());
        filter.setSelection(value.getFilter() != null);
        filterText.setText(value.getFilter() == null ? "" : value.getFilter().toJson());
        // The profiling checkbox and Apply are enabled only when the permission flags allow
        // enabling; the filter widgets are left enabled either way.
        boolean canEnable = ProfilingPermissions.canEnable(flags);
        profiling.setEnabled(canEnable);
        apply.setEnabled(canEnable);
        // Without a caller message the text is built from the status: level 1 and 100 ms give
        // "Profiling is on (level 1, slow operations over 100 ms)."
        showMessage(message != null ? message
                : new StyledString("Profiling is on (level " + value.getLevel() + ", slow operations over "
                        + value.getSlowMs() + " ms)."));
    }

    void showMessage(StyledString message) {
        // Resetting the foreground undoes the red that showError sets, so normal messages use the
        // default color again.
        status.setForeground(null);
        status.setText(message.getString());
        status.setStyleRanges(message.getStyleRanges());
    }

    /** Shows an error in red. */
    void showError(String message) {
        // A null message shows as "Error".
        status.setText(message == null ? "Error" : message);
        status.setForeground(status.getDisplay().getSystemColor(SWT.COLOR_RED));
    }
}
