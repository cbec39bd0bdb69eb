/*
 * Handles the outcome of a background index copy. On failure it shows an error dialog with the
 * task's error message and marks the status node as failed. On success it looks up the target
 * database, collection and index by name through the window's controller, selects the index if all
 * three are found, and marks the node as successful. Status texts switch between singular and
 * plural by the number of indexes.
 */
package app.eldanex.gui;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import t3.eldanex.gui.indexes.IndexNode;
import t3.eldanex.gui.indexes.ResultStatus;
import t3.utils.concurrent.tasks.BackgroundTask;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.model.CollectionItem;
import t3.utils.model.Database;
import t3.utils.model.Index;
import t3.utils.model.IndexLocator;
import t3.utils.widgets.WidgetChecks;

class CopyIndexesTask extends BackgroundTask {
    final IndexNode node;
    final List indexes;
    final IndexLocator target;
    final AppWindow window;

    CopyIndexesTask(AppWindow window, IndexNode statusListener, List indexesSummaries, IndexLocator target) {
        this.window = window;
        this.node = statusListener;
        this.indexes = indexesSummaries;
        this.target = target;
    }

    @Override
    public void run() {
        // hasFailed and errorMessage are inherited from BackgroundTask.
        if(this.hasFailed()) {
            MessageDialogs.showError(this.window.getShell(), "Process failed.", this.errorMessage);
            // The node's task and status are updated only when there is a node and at least one
            // index.
            if(null != this.node && CollectionUtils.isNotEmpty(this.indexes)) {
                this.node.setTask(null);
                // For example, two indexes give "Copying indexes failed", while one gives "Copy
                // index failed".
                this.node.getStatusBar().setStatus(this.indexes.size() > 1? "Copying indexes failed": "Copy index failed", ResultStatus.FAILED);
            }
        } else {
            EldanexController controller = this.window.holder.getController();
            // Each lookup returns null when the name is not found, so the chain stops at the first
            // missing level and nothing is selected.
            Database database = controller.findDatabase(this.target.getDatabaseName());
            if(database != null) {
                CollectionItem collection = database.findCollection(this.target.getCollectionName());
                if(collection != null) {
                    Index index = collection.findIndex(this.target.getIndexName());
                    if(index != null) {
                        controller.selectIndex(index);
                    }
                }
            }

            // The node may have been disposed while the task ran, so it is checked before
            // clearing its task and setting success; a database missing from the tree does not
            // leave the node's task set.
            if(WidgetChecks.isAvailable(this.node) && CollectionUtils.isNotEmpty(this.indexes)) {
                this.node.setTask(null);
                this.node.getStatusBar().setStatus(this.indexes.size() > 1? "Copied indexes successfully": "Copied index successfully", ResultStatus.SUCCESS);
            }

        }
    }
}
