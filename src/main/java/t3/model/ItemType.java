package t3.model;

import t3.nodes.NodeType;

/**
 * The type of a saved item of the program (a task type), shown with an icon and a description.
 */
public interface ItemType extends NodeType {
}
