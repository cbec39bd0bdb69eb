/*
 * Finishes a show-document request on the UI side. When the viewer is still alive, progress always
 * stops; on error the failure is also shown and the node is selected again by its path.
 */
package t3.utils.docsview;

import t3.utils.document.TreeNode;
import t3.utils.mongo.tasks.UiTask;

class ShowDocumentTask extends UiTask {

    final DocumentViewer viewer;
    final String label;
    final TreeNode node;
    final DocumentOperations owner;

    ShowDocumentTask(DocumentOperations owner, DocumentViewer viewer, String label, TreeNode node) {
        this.owner = owner;
        this.viewer = viewer;
        this.label = label;
        this.node = node;
    }

    public void run() {
        if(this.viewer.isDisposed()) return;

        if(hasError()) {
            this.viewer.showError(label, getError());
            this.viewer.stopProgress();
            this.viewer.select(node.getPath());
        } else {
            this.viewer.stopProgress();
        }
    }
}
