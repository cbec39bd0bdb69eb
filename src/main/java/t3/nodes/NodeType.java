package t3.nodes;

import t3.utils.gui.icons.AppIcon;

/**
 * A kind of node in the task tree, with the icon and description it is shown with.
 */
public interface NodeType {

    AppIcon getIcon();

    /**
     * ToolbarPresenter leaves out types whose description is empty.
     */
    String getDescription();
}
