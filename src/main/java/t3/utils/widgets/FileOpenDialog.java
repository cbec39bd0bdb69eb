package t3.utils.widgets;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.TextUtils;

/**
 * Open-file dialog that remembers the directory of the last chosen file.
 */
public class FileOpenDialog extends KeyFileHandle {

    public FileOpenDialog(Shell parent, String title) {
        super(parent, title);
    }

    @Override
    protected FileOpenDialog self() {
        return this;
    }

    /**
     * Read asynchronously a file from disk into memory.
     *
     * @return File path of file, or null if no file was chosen.
     */
    public String openFileAsync(Consumer onError, BiConsumer onOpen) {
        // The dialog runs on the calling thread. Only the read and decode run on a new "openFile"
        // thread.
        File file = chooseFile();
        if (file == null) {
            return null;
        }

        String pathFile = file.getAbsolutePath();
        final String[] content = new String[1];

        // onOpen and onError are called on the background thread, not the UI thread. onOpen must
        // be non-null. When onError is null, the failure is only logged.
        Runnable r = () -> {
            try {
                content[0] = TextUtils.decodeText(TextUtils.readBytes(Paths.get(pathFile)));
            } catch (Exception e) {
                if (onError != null) {
                    onError.accept(e);
                } else {
                    Logger.error(e);
                }
                return;
            }
            onOpen.accept(pathFile, content[0]);
        };
        NamedThread aThread = new NamedThread(r, "openFile");
        aThread.start();
        // Returned at once, before the content has been read.
        return pathFile;
    }

    /**
     * Choose a file using a modal open dialog, storing the directory for the next initialization.
     *
     * @return Chosen file.
     */
    public File chooseFile() {
        return Dialogs.runInDialog(shell, () -> {
            String filePath = createFileDialog(SWT.OPEN).open();
            if (filePath == null) {
                return null;
            }

            File chosenFile = new File(filePath);
            // The directory is stored only when a file was chosen.
            setLastDirectory(chosenFile.getParentFile().getPath());

            return chosenFile;
        }, null);
    }

    /**
     * Choose multiple files using a modal open dialog, storing the directory for the next initialization.
     *
     * @return List of chosen files.
     */
    public List chooseFiles() {
        return Dialogs.runInDialog(shell, () -> {
            FileDialog fd = createFileDialog(SWT.OPEN | SWT.MULTI);
            if (fd.open() == null) {
                // On cancel the result is an empty list, never null.
                return Collections.emptyList();
            }

            List<File> chosenFiles = Dialogs.getSelectedFiles(fd);
            // The directory of the first selected file is stored for next time.
            chosenFiles.stream().findFirst().ifPresent(firstFile -> setLastDirectory(firstFile.getParentFile().getPath()));

            return chosenFiles;
        }, Collections.emptyList());
    }
}
