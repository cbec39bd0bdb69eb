/*
 * Lets the user pick the connection or database that a script will run against. createDialogArea
 * builds a styled header, then a ConnectionSelectionTree with the connection of the initial source
 * preselected. Each selection change in the tree goes to onSelectionChanged, which rebuilds
 * selectedSource and turns the OK button on or off. The OK button starts disabled when nothing has
 * been chosen yet. getSelection returns whatever single element was chosen last.
 */
package t3.eldanex.gui.script.dialog;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeView;
import t3.utils.connman.ConnectionConfig;
import app.utils.gui.FontKey;
import t3.utils.gui.Fonts;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;

public class ScriptConnectionDialog extends BaseDialog {
    /**
     * Built in createDialogArea; its selection callback is onSelectionChanged.
     */
    ConnectionTreeView connectionTree;
    /**
     * Source passed in by the caller; it is used only to find the connection the tree should
     * preselect, and it may be null.
     */
    t3.utils.export.source.SourceSelection initialSource;
    /**
     * Last one-element selection, converted by SourceSelectionFactory; null until the tree reports
     * such a selection.
     */
    t3.utils.export.source.SourceSelection selectedSource;
    Button okButton;
    Button cancelButton;

    public ScriptConnectionDialog(Shell parentShell, t3.utils.export.source.SourceSelection source) {
        super(parentShell, "ConnTreeSelection_", true);
        this.initialSource = source;
        setDefaultSize(600, 516);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // createButton leaves the button enabled by default, so OK stays enabled only if the tree
        // already set selectedSource while the dialog area was built.
        okButton = createButton(parent, OK, "OK", true);
        cancelButton = createButton(parent, CANCEL, "Cancel", false);
        if (null == selectedSource) {
            okButton.setEnabled(false);
        }
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("IntelliShell Script");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The shell and the parent both get zero-margin grid layouts, so the header composite can
        // span the full dialog width.
        getShell().setLayout(GridLayoutBuilder.create()
                                 .margins(0, 0)
                                 .build());

        parent.setLayout(GridLayoutBuilder.create()
                             .margins(0, 0)
                             .build());

        configureShell(parent.getShell());

        createHeader(parent,
                "Choose the source connection or database",
                "Select a connection or database that you would like the IntelliShell script to run on.");
        // Body composite under the header; it fills and grabs the remaining space and holds the
        // connection tree.
        Composite dialogRoot = new Composite(parent, SWT.NONE);
        dialogRoot.setLayout(GridLayoutBuilder.create()
                                 .extendedMargins(15, 15, 0, 6)
                                 .spacing(-1, 15)
                                 .build());
        dialogRoot.setLayoutData(GridDataBuilder.fillDefaults()
                                     .align(GridData.FILL, GridData.FILL)
                                     .grab(true, true)
                                     .build());

        // Stays null when there is no initial source, and then the tree starts without a
        // preselected connection.
        ConnectionConfig initialConnection = null;
        if (null != initialSource) {
            initialConnection = AppWindow.getInstance().getConnectionStore().findConnection(initialSource.getConnectionId(), false);
        }

        // The tree receives onSelectionChanged as its selection consumer and initialConnection as
        // the entry to preselect.
        connectionTree = new ConnectionSelectionTree(this,
                dialogRoot,
                true,
                16,
                (Consumer<IStructuredSelection>) this::onSelectionChanged,
                initialConnection);

        connectionTree.initialize();
        return parent;
    }

    /**
     * Only a one-element selection updates selectedSource. OK is enabled only when that element
     * maps to a connection or database source; any other source type is still stored, but OK is
     * disabled. An empty or multi-element selection disables OK and keeps the previous
     * selectedSource.
     */
    private void onSelectionChanged(final IStructuredSelection iStructuredSelection) {
        if (iStructuredSelection.size() == 1) {
            t3.utils.export.source.AbstractSourceSelection source = t3.utils.export.source.SourceSelectionFactory.fromElement(iStructuredSelection.iterator()
                                                                                                                                        .next());
            selectedSource = source;
            // okButton is still null if the tree reports a selection while createDialogArea runs,
            // before the button bar exists; createButtonsForButtonBar then sets the initial state
            // from selectedSource.
            if (null != okButton) {
                if (source instanceof t3.utils.export.source.ConnectionSourceSelection || source instanceof t3.utils.export.source.DatabaseSourceSelection) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        } else {
            if (null != okButton) {
                okButton.setEnabled(false);
            }
        }
    }

    /**
     * Builds an outer composite with a 9-pixel bottom margin and an inner padded composite. The
     * inner one holds the title Label and the description CLabel, each in its own dialog font.
     * SwtUtils.styleHeader then styles the outer composite, which is returned.
     */
    protected Control createHeader(Composite parent, String title, String text) {
        Composite header = new Composite(parent, SWT.NONE);
        header.setLayout(GridLayoutBuilder.create()
                             .numColumns(1)
                             .margins(0, 0)
                             .extendedMargins(0, 0, 0, 9)
                             .spacing(0, 0)
                             .build());
        header.setLayoutData(GridDataBuilder.swtDefaults()
                                 .align(GridData.FILL, GridData.FILL)
                                 .grab(true, false)
                                 .build());

        Composite header_comp = new Composite(header, SWT.NONE);
        header_comp.setLayout(GridLayoutBuilder.create()
                                  .numColumns(1)
                                  .extendedMargins(14, 14, 16, 15)
                                  .spacing(0, 3)
                                  .build());
        header_comp.setLayoutData(GridDataBuilder.swtDefaults()
                                      .align(GridData.FILL, GridData.FILL)
                                      .grab(true, false)
                                      .build());

        Label title_label = new Label(header_comp, SWT.LEFT);
        title_label.setFont(Fonts.get(FontKey.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        title_label.setText(title);
        title_label.setLayoutData(GridDataBuilder.swtDefaults()
                                      .grab(true, false)
                                      .build());
        CLabel message_label = new CLabel(header_comp, SWT.NONE);
        message_label.setFont(Fonts.get(FontKey.DIALOG_TITLE_DESCRIPTION_FONT, Display.getDefault()));
        message_label.setText(text);
        message_label.setLayoutData(GridDataBuilder.swtDefaults()
                                        .grab(true, false)
                                        .build());

        SwtUtils.styleHeader(header);
        return header;
    }

    /**
     * May be null, or may hold a source type for which OK was disabled.
     */
    public t3.utils.export.source.SourceSelection getSelection() {
        return selectedSource;
    }
}
