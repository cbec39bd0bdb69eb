/*
 * Lists the files of one GridFS bucket in an SWT table and runs the menu's file actions on the
 * table's selection. Each row keeps its GridFSFile as item data, so getFiles and selected read
 * files back from the rows without asking the server again. Every server or disk action goes
 * through run, which turns a failure into an error dialog and reloads the table afterwards,
 * whether the action worked or not. Metadata edits skip the bucket API and update the bucket's
 * ".files" collection directly. The table stays empty until reload is first called.
 */
package t3.eldanex.gui.gridfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.codecs.BsonDocumentCodec;
import org.bson.codecs.DocumentCodec;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import app.eldanex.gui.JsonEditDialog;
import app.eldanex.gui.ServerInfoDialog;
import t3.utils.connman.ConnectionConfig;
import t3.utils.swt.views.ViewPartBase;

/**
 * The files of one GridFS bucket in a table (name, size, upload date, id, metadata); the GridFS
 * menu adds, views, renames, edits the metadata of, saves and removes the selected files. A
 * server error is shown as a message.
 */
public class GridFsBucketView extends ViewPartBase implements GridFsView {

    /**
     * Cap on the bytes viewFile reads: a 100,000-byte file shows only its first 65,536 bytes.
     */
    private static final int VIEW_LIMIT = 64 * 1024;

    private final GridFSBucket bucket;
    private final MongoCollection<Document> files;
    private final Table table;

    public GridFsBucketView(Composite parent, ConnectionConfig connection, String database, String bucketName) {
        super(parent, SWT.NONE);
        this.bucket = GridFSBuckets.create(connection.getDatabase(database), bucketName);
        // GridFS keeps file documents in "<bucketName>.files"; only editMetaData writes to it
        // here.
        this.files = connection.getDatabase(database).getCollection(bucketName + ".files");
        setLayout(new FillLayout());
        table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        for (String column : List.of("File name", "Size", "Uploaded", "_id", "Metadata")) {
            final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
            tableColumn.setText(column);
            tableColumn.setWidth(160);
        }
    }

    /** Reads the file list from the server (again). */
    public void reload() {
        // Clearing first keeps a second reload from appending duplicate rows.
        table.removeAll();
        for (GridFSFile file : bucket.find()) {
            final TableItem item = new TableItem(table, SWT.NONE);
            item.setData(file);
            // A missing upload date shows as the text "null", while missing metadata shows an
            // empty cell.
            item.setText(new String[] {file.getFilename(), String.valueOf(file.getLength()), String.valueOf(file.getUploadDate()),
                    idValue(file.getId()), file.getMetadata() == null ? "" : file.getMetadata().toJson()});
        }
    }

    /** The id's value as the driver decodes it (an ObjectId shows its hex digits), not the BsonValue's own text. */
    private static String idValue(BsonValue id) {
        // Wrapping the id in a one-field document, encoding it as raw BSON and decoding it with
        // DocumentCodec yields the driver's Java value: an ObjectId prints its hex digits and a
        // string id prints as plain text.
        return String.valueOf(new RawBsonDocument(new BsonDocument("_id", id), new BsonDocumentCodec()).decode(new DocumentCodec()).get("_id"));
    }

    /** The files shown, in table order. */
    public List<GridFSFile> getFiles() {
        final List<GridFSFile> shown = new ArrayList<>();
        for (TableItem item : table.getItems()) {
            shown.add((GridFSFile) item.getData());
        }
        return shown;
    }

    /** Selects the files at the given table rows. */
    public void select(int... rows) {
        table.setSelection(rows);
    }

    /**
     * The files of the selected rows; the list is empty when no row is selected.
     */
    private List<GridFSFile> selected() {
        final List<GridFSFile> chosen = new ArrayList<>();
        for (TableItem item : table.getSelection()) {
            chosen.add((GridFSFile) item.getData());
        }
        return chosen;
    }

    @Override
    public GridFsActionState getActionState() {
        // View, rename and edit need exactly one selected file, save and remove need at least one,
        // and add is always allowed; with 3 rows selected, only save, remove and add are on.
        final int count = table.getSelectionCount();
        final GridFsActionState state = new GridFsActionState();
        state.viewFile = count == 1;
        state.renameFile = count == 1;
        state.editMetaData = count == 1;
        state.saveFile = count > 0;
        state.removeFile = count > 0;
        state.addFile = true;
        return state;
    }

    /**
     * Only RuntimeException is caught, so callers wrap IOException in UncheckedIOException to get
     * it shown. The finally reload runs after a failure too, so after a batch that stopped partway
     * the table shows the server's real state. Returns true only when the job finished.
     */
    private boolean run(String title, Runnable job) {
        try {
            job.run();
            return true;
        } catch (RuntimeException e) {
            MessageDialog.openError(getShell(), title, e.getMessage());
            return false;
        } finally {
            reload();
        }
    }

    /** Shows the start of the selected file as text. */
    @Override
    public void viewFile() {
        // Does nothing unless exactly one file is selected.
        if (selected().size() != 1) {
            return;
        }
        final GridFSFile file = selected().get(0);
        // The buffer is the file length capped at VIEW_LIMIT, so the int cast cannot overflow; a
        // 10-byte file gets a 10-byte buffer.
        final byte[] content = new byte[(int) Math.min(file.getLength(), VIEW_LIMIT)];
        run("View File", () -> {
            try (InputStream in = bucket.openDownloadStream(file.getObjectId())) {
                // readNBytes can return fewer bytes than the buffer holds, so only `read` bytes
                // are decoded. A multi-byte UTF-8 character cut at the cap decodes as a
                // replacement character.
                final int read = in.readNBytes(content, 0, content.length);
                new ServerInfoDialog(getShell(), file.getFilename(), new Document("filename", file.getFilename())
                        .append("length", file.getLength()).append("content", new String(content, 0, read, StandardCharsets.UTF_8))).open();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Override
    public void renameFile() {
        if (selected().size() != 1) {
            return;
        }
        final GridFSFile file = selected().get(0);
        // A non-null result is the error shown, and the dialog's OK stays disabled while the name
        // is blank.
        final IInputValidator check = name -> name.isBlank() ? "The file name cannot be empty." : null;
        final InputDialog dialog = new InputDialog(getShell(), "Rename File", "New file name:", file.getFilename(), check);
        if (dialog.open() == Window.OK) {
            // The rename uses the file's BsonValue id, so it works for any id type.
            run("Rename File", () -> bucket.rename(file.getId(), dialog.getValue()));
        }
    }

    @Override
    public void editMetaData() {
        if (selected().size() != 1) {
            return;
        }
        final GridFSFile file = selected().get(0);
        // The editor starts from the current metadata as JSON, or from "{}" when the file has
        // none. documentProblem is passed as the text validator.
        final JsonEditDialog dialog = new JsonEditDialog(getShell(), "Edit Meta Data", "The metadata of " + file.getFilename() + " (a JSON document):",
                file.getMetadata() == null ? "{}" : file.getMetadata().toJson(), JsonEditDialog::documentProblem);
        if (dialog.open() == Window.OK) {
            // Replaces the whole "metadata" field of the file document matched by _id with the
            // parsed dialog text.
            run("Edit Meta Data", () -> files.updateOne(Filters.eq("_id", file.getId()), Updates.set("metadata", Document.parse(dialog.getValue()))));
        }
    }

    @Override
    public void saveToDisk() {
        if (selected().isEmpty()) {
            return;
        }
        final DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE);
        dialog.setText("Save To Disk");
        final String folder = dialog.open();
        // A null folder means the dialog was cancelled.
        if (folder != null) {
            saveTo(new File(folder));
        }
    }

    /** Saves the selected files into the folder under their names. */
    public void saveTo(File folder) {
        run("Save To Disk", () -> {
            for (GridFSFile file : selected()) {
                // Only the last segment of the stored name is kept, so "a/b.txt" is saved as
                // "b.txt" in the folder. An existing local file of that name is overwritten. The
                // first failure stops the loop, and files written before it stay on disk.
                try (OutputStream out = new FileOutputStream(new File(folder, new File(file.getFilename()).getName()))) {
                    bucket.downloadToStream(file.getObjectId(), out);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
    }

    @Override
    public void removeFiles() {
        final List<GridFSFile> chosen = selected();
        if (!chosen.isEmpty() && MessageDialog.openConfirm(getShell(), "Remove Files",
                "Remove " + (chosen.size() == 1 ? "the file " + chosen.get(0).getFilename() : chosen.size() + " files") + " from the bucket?")) {
            // Deletes in selection order; a failure skips the remaining files, and the reload
            // shows which files are left.
            run("Remove Files", () -> chosen.forEach(f -> bucket.delete(f.getId())));
        }
    }

    @Override
    public void addFiles() {
        final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
        dialog.setText("Add Files");
        // open returns null on cancel. getFileNames gives names relative to getFilterPath, so each
        // name is joined back onto that folder.
        if (dialog.open() != null) {
            final List<File> chosen = new ArrayList<>();
            for (String name : dialog.getFileNames()) {
                chosen.add(new File(dialog.getFilterPath(), name));
            }
            add(chosen);
        }
    }

    /** Uploads the files into the bucket under their names. */
    public void add(List<File> chosen) {
        run("Add Files", () -> {
            for (File file : chosen) {
                try (InputStream in = new FileInputStream(file)) {
                    // Only the local file name is stored, not its path. GridFS does not require
                    // unique names, so adding the same file twice creates two entries with
                    // different ids.
                    bucket.uploadFromStream(file.getName(), in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
    }
}
