/*
 * Completes a value update on the UI side, doing nothing for a disposed viewer. An error is shown
 * and the viewer refreshed. A change reports the field and document count, then refreshes. Without
 * a change, progress stops and the node is selected again by its path.
 */
package t3.utils.docsview;

import t3.utils.document.TreeNode;
import t3.utils.mongo.tasks.UiTask;

class ValueUpdateTask extends UiTask {

    final DocumentViewer viewer;
    final String label;
    final boolean valueUpdated;
    final String fieldName;
    final TreeNode node;
    final DocumentOperations owner;

    ValueUpdateTask(DocumentOperations owner, DocumentViewer viewer, String label, boolean valueUpdated, String fieldName, TreeNode node) {
        this.owner = owner;
        this.viewer = viewer;
        this.label = label;
        this.valueUpdated = valueUpdated;
        this.fieldName = fieldName;
        this.node = node;
    }

    public void run() {
        if(this.viewer.isDisposed()) return;

        if(hasError()) {
            this.viewer.showError(label, getError());
            this.viewer.stopProgress();
            this.viewer.refresh();
        } else {
            if(valueUpdated) {
                // Example: field qty with affectedCount 2 reads Value updated for qty in 2
                // documents., and a count of 1 uses the singular.
                this.viewer.showMessage(label, "Value updated for " + fieldName +
                    " in " + this.affectedCount + (this.affectedCount == 1 ? " document." : " documents."));
                this.viewer.stopProgress();
                this.viewer.refresh();
            } else {
                // No value changed, so the view is not reloaded and only the node's path is
                // selected again.
                this.viewer.stopProgress();
                this.viewer.select(node.getPath());
            }
        }
    }
}
