/*
 * Forwards a double-click on a projection row to the row's host by calling its handleDoubleClick
 * method.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ContainerDoubleClickListener extends MouseAdapter {

    final ProjectionRowBase row;

    ContainerDoubleClickListener(ProjectionRowBase row) {
        this.row = row;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        row.host.handleDoubleClick();
    }

}
