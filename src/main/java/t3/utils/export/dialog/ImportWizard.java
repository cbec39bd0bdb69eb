package t3.utils.export.dialog;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.connman.ConnectionConfig;
import t3.utils.export.importer.ImportUnit;
import t3.utils.export.sqlimport.SqlImportPage;
import t3.utils.state.StatefulComponent;
import t3.utils.tabs.NamedArguments;

/**
 * The import wizard: the format page ({@link ImportFormatPage}; formats the licence lacks are
 * disabled), then the chosen format's source and target page; Finish runs the import.
 */
public class ImportWizard extends Wizard {
    private final ImportFormatPage formatPage = new ImportFormatPage();
    /**
     * An EnumMap iterates in format ordinal order, which fixes the order in which addPages adds
     * the source pages.
     */
    private final Map<ImportFormat, ImportSourcePage> sourcePages = new EnumMap<>(ImportFormat.class);

    /** A wizard importing into the connection, with the database and collection proposed as the target. */
    public ImportWizard(ConnectionConfig connection, String database, String collection) {
        setWindowTitle("Import");
        // The JSON page proposes the file of the last JSON import (saved state, see performFinish).
        final JsonImportEditor restored = (JsonImportEditor) StatefulComponent.create(JsonImportEditor.class,
                new NamedArguments("connection", connection, "database", database, "collection", collection));
        // When no page is restored from saved state, a fresh page with the given target is used.
        sourcePages.put(ImportFormat.JSON, restored != null ? restored : new JsonImportEditor(connection, database, collection));
        sourcePages.put(ImportFormat.CSV, new CsvImportPanel(connection, database, collection));
        sourcePages.put(ImportFormat.COLLECTION, new MaskingImportPage(connection, database, collection));
        sourcePages.put(ImportFormat.SQL, new SqlImportPage(connection, database, collection));
        sourcePages.put(ImportFormat.MONGODUMP_FOLDER, new MongodumpImportPage(connection, database, false));
        sourcePages.put(ImportFormat.MONGODUMP_ARCHIVE, new MongodumpImportPage(connection, database, true));
    }

    @Override
    public void addPages() {
        addPage(formatPage);
        // Every source page is added, though only the chosen format's page is reached; getNextPage
        // picks it.
        sourcePages.values().forEach(this::addPage);
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // Only the format page has a next page, and only once a format is selected. Source pages
        // return null, so Next is disabled there.
        return page == formatPage && formatPage.getSelectedFormat() != null ? sourcePages.get(formatPage.getSelectedFormat()) : null;
    }

    @Override
    public boolean canFinish() {
        // Finish is offered only on a source page. performFinish relies on this for its cast.
        return getContainer().getCurrentPage() instanceof ImportSourcePage;
    }

    public ImportFormatPage getFormatPage() {
        return formatPage;
    }

    public ImportSourcePage getSourcePage(ImportFormat format) {
        return sourcePages.get(format);
    }

    @Override
    public boolean performFinish() {
        final ImportSourcePage page = (ImportSourcePage) getContainer().getCurrentPage();
        final ImportUnit unit = page.buildUnit();
        if (unit == null) {
            return false;
        }
        try {
            final long count = unit.run();
            // State is saved only after a successful run, so a failed import keeps the earlier
            // remembered file. Of these pages, only JsonImportEditor implements StatefulComponent.
            if (page instanceof StatefulComponent) {
                StatefulComponent.saveState(page.getClass(), ((StatefulComponent) page).snapshotState());
            }
            MessageDialog.openInformation(getShell(), "Import", count + " documents imported into " + unit.getTargetInfo() + ".");
            return true;
        } catch (Exception e) {
            // Returning false keeps the dialog open, with the failure shown on the page.
            page.setErrorMessage("The import failed: " + e.getMessage());
            return false;
        }
    }

    /** Opens the wizard in a dialog over the shell. */
    public static int open(Shell shell, ConnectionConfig connection, String database, String collection) {
        return createDialog(shell, new ImportWizard(connection, database, collection)).open();
    }

    /** Opens the wizard in a dialog over the shell, on the source page of the format (the format page one step back). */
    public static int open(Shell shell, ConnectionConfig connection, String database, String collection, ImportFormat format) {
        final ImportWizard wizard = new ImportWizard(connection, database, collection);
        final WizardDialog dialog = createDialog(shell, wizard);
        // create() builds the dialog and its pages before showPage is asked to display one of
        // them.
        dialog.create();
        dialog.showPage(wizard.getSourcePage(format));
        return dialog.open();
    }

    /** The wizard's dialog; its progress part has no stop button (whose image cannot be loaded everywhere). */
    public static WizardDialog createDialog(Shell shell, ImportWizard wizard) {
        return new WizardDialog(shell, wizard) {
            @Override
            protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout) {
                return new ProgressMonitorPart(composite, pmlayout, false);
            }
        };
    }
}
