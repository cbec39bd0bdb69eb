/*
 * Adds a new blank projection field, with an empty name, to the owning row's projection container
 * when the combo is double-clicked.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ComboDoubleClickListener extends MouseAdapter {
    final AddFieldRow ownerCombo;

    ComboDoubleClickListener(AddFieldRow ownerCombo){
        this.ownerCombo = ownerCombo;
    }

    @Override
    public void mouseDoubleClick(MouseEvent mouseEvent) {
        ownerCombo.projectionContainer.addBlankField("");
    }
}
