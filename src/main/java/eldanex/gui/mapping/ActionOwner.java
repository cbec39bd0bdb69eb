package eldanex.gui.mapping;

import t3.utils.sqlexport.preview.PreviewColumn;

/**
 * The target of a click in the results preview: the column under the mouse (set on mouse down)
 * that the controller activates on mouse up.
 */
class ActionOwner {
    final MappingSession controller;
    /**
     * Null until the first mouse down; read again on mouse up.
     */
    PreviewColumn element;

    ActionOwner(MappingSession controller) {
        this.controller = controller;
    }
}
