/*
 * Opening shows the folder's name and hex id in an information box on the active shell of the
 * current display.
 */
package t3.resources.explorer.properties;

import org.eclipse.swt.widgets.Display;

import t3.resources.QueryFolder;
import t3.utils.gui.dialogs.MessageDialogs;

/** Shows the name and id of a shared folder. */
public class FolderPropertiesDialog {

    private final QueryFolder folder;

    public FolderPropertiesDialog(QueryFolder folder) {
        this.folder = folder;
    }

    public void open() {
        // A top-level folder has no id, so "-" is shown for it.
        MessageDialogs.showInformation(Display.getCurrent().getActiveShell(), "Folder properties",
                "Name: " + folder.getName() + "\nId: " + (folder.getId() == null ? "-" : folder.getId().toHexString()));
    }
}
