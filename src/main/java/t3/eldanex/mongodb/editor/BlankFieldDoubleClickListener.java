/*
 * Adds a new blank include field to the projection container whenever the add-field row is
 * double-clicked.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class BlankFieldDoubleClickListener extends MouseAdapter {

    final AddFieldRow container;

    BlankFieldDoubleClickListener(AddFieldRow container) {
        this.container = container;
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
        container.projectionContainer.addBlankField("");
    }

}
