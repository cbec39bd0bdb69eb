/*
 * A wizard page that lets the user pick a mongodump archive file or a dump folder, lists the
 * collections MongodumpReader finds there as checkboxes, and turns the ticked ones into an
 * ImportUnit. The constructor's archive flag decides the labels, the file or folder chooser, the
 * reader method and the ImportUnit factory. Each edit of the path field re-reads the source and
 * resets the list so that every entry is ticked. buildSource checks the path and the ticks again,
 * reports a problem through the page's error message and then returns null.
 */
package t3.utils.export.dialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.ConnectionConfig;
import t3.utils.export.importer.ImportUnit;
import t3.utils.export.importer.MongodumpReader;

/**
 * The import wizard's page of a mongodump folder (the .bson files of one database) or of a
 * mongodump archive: the folder or file, the collections found there (unticked ones are not
 * imported) and the target database, where each goes into the collection of its name.
 */
public class MongodumpImportPage extends ImportSourcePage {
    /**
     * Set once in the constructor; every method branches on it, so a page never switches between
     * file and folder mode.
     */
    private final boolean archive;
    Text pathText;
    CheckboxTableViewer collectionsViewer;

    public MongodumpImportPage(ConnectionConfig connection, String database, boolean archive) {
        super(archive ? "mongodump_archive_import_page" : "mongodump_folder_import_page",
                archive ? "mongodump archive import" : "mongodump folder import", connection, database, null);
        this.archive = archive;
        setDescription(archive ? "Choose the file that mongodump --archive wrote, its collections to import and the target database"
                : "Choose the folder that mongodump wrote for a database, its collections to import and the target database");
    }

    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        // Runs after super.createControl so the target controls already exist; the collection
        // field is disabled because the dump supplies the collection names.
        getTarget().setCollectionEnabled(false);
    }

    @Override
    protected void createSource(Composite page) {
        label(page, archive ? "mongodump archive:" : "mongodump folder:");
        pathText = archive ? JsonImportEditor.fileField(page, "*.archive") : folderField(page);
        // Any edit re-reads the source, whether typed or set by Browse or setSource, so a partly
        // typed path lists nothing until it names an existing file or folder.
        pathText.addListener(SWT.Modify, e -> updateCollections());
        label(page, "Collections:");
        collectionsViewer = CheckboxTableViewer.newCheckList(page, SWT.BORDER);
        collectionsViewer.setContentProvider(ArrayContentProvider.getInstance());
        // The table spans both grid columns and grows with the page, with 100 pixels as its
        // preferred height.
        final GridData collectionsData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        collectionsData.heightHint = 100;
        collectionsViewer.getTable().setLayoutData(collectionsData);
    }

    /** A path field with a Browse... button that opens a folder dialog. */
    private static Text folderField(Composite page) {
        final Text text = new Text(page, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Button browse = new Button(page, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            // open returns null when the dialog is cancelled, and the field then keeps its old
            // text.
            final String path = new DirectoryDialog(page.getShell()).open();
            if (path != null) {
                text.setText(path);
            }
        });
        return text;
    }

    /** The chosen folder or archive when it exists, else null. */
    private Path source() {
        // Blank text gives null before Paths.get is reached; surrounding whitespace is trimmed
        // away.
        final Path source = pathText.getText().isBlank() ? null : Paths.get(pathText.getText().trim());
        // The existence check follows the mode, so a folder path typed in archive mode yields
        // null, and so does a file path in folder mode.
        return source != null && (archive ? Files.isRegularFile(source) : Files.isDirectory(source)) ? source : null;
    }

    /** Lists the collections of the chosen folder or archive, all ticked. */
    void updateCollections() {
        List<String> names = List.of();
        // Clears an earlier read error first, so a corrected path does not keep showing the old
        // message.
        setErrorMessage(null);
        if (source() != null) {
            try {
                // An archive yields "database.collection" namespaces from its prelude; a folder
                // yields the sorted names of its .bson files.
                names = archive ? MongodumpReader.archiveNamespaces(source()) : MongodumpReader.folderCollections(source());
            } catch (IOException e) {
                // names stays the empty list, so a failed read shows an empty table alongside the
                // message.
                setErrorMessage("The " + (archive ? "archive" : "folder") + " cannot be read: " + e.getMessage());
            }
        }
        collectionsViewer.setInput(names);
        // Ticking everything after each reload discards whatever the user had unticked before.
        collectionsViewer.setAllChecked(true);
    }

    @Override
    protected ImportUnit buildSource() {
        // Checked again because the path may have been edited, or the file removed, since the list
        // was loaded.
        if (source() == null) {
            setErrorMessage(archive ? "Choose an existing mongodump archive." : "Choose an existing mongodump folder.");
            return null;
        }
        // The checked elements are the String entries of the input list, so the cast cannot fail.
        final List<String> chosen = Arrays.stream(collectionsViewer.getCheckedElements()).map(String.class::cast).collect(Collectors.toList());
        if (chosen.isEmpty()) {
            setErrorMessage("Tick at least one collection to import.");
            return null;
        }
        return archive ? ImportUnit.mongodumpArchive(source(), chosen) : ImportUnit.mongodumpFolder(source(), chosen);
    }

    public void setSource(String path) {
        // setText fires SWT.Modify, so the collection list refreshes just as if the path had been
        // typed.
        pathText.setText(path);
    }
}
