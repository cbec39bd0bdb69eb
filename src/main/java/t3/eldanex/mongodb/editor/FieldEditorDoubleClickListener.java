/*
 * Adds a blank projection field, with an empty name, to the editor host when the field editor is
 * double-clicked.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class FieldEditorDoubleClickListener extends MouseAdapter {
    final RootEditor rootEditor;
    final ProjectionHost editorHost;

    FieldEditorDoubleClickListener(RootEditor rootEditor, ProjectionHost editorHost){
        this.rootEditor = rootEditor;
        this.editorHost = editorHost;
    }

    @Override
    public void mouseDoubleClick(MouseEvent mouseEvent) {
        editorHost.addBlankField("");
    }
}
