/*
 * Reports the outcome of a removal on the UI side. run does nothing for a disposed viewer;
 * otherwise it stops the progress indicator and shows the error if there is one. Without an error
 * it either drops the node from the viewer or reports the affected document count and refreshes.
 */
package t3.utils.docsview;

import t3.utils.document.TreeNode;
import t3.utils.mongo.tasks.UiTask;

class RemoveDocumentTask extends UiTask {

    final DocumentViewer viewer;
    final String label;
    final boolean isRemoval;
    final TreeNode node;
    final DocumentOperations owner;

    RemoveDocumentTask(DocumentOperations owner, DocumentViewer viewer, String label, boolean isRemoval, TreeNode node) {
        this.owner = owner;
        this.viewer = viewer;
        this.label = label;
        this.isRemoval = isRemoval;
        this.node = node;
    }

    public void run() {
        if(this.viewer.isDisposed()) return;

        this.viewer.stopProgress();
        if(hasError()) {
            this.viewer.showError(label, getError());
        } else {
            if(!isRemoval) {
                this.viewer.removeNode(node);
            } else {
                // Example: field path a.b with affectedCount 3 reads 'a.b' removed from 3
                // documents., and a count of 1 uses the singular document.
                this.viewer.showMessage(label, "'" + node.getFieldPath() +
                        "' removed from " + this.affectedCount + (this.affectedCount == 1 ? " document." : " documents."));
                this.viewer.refresh();
            }
        }
    }
}
