package t3.eldanex.gui.tree;

/** The tick of an item in a checkable tree: ticked, not ticked, or some of its children ticked. */
public enum CheckState {
    CHECKED,
    UNCHECKED,
    /**
     * Only some children are ticked; the item itself is neither ticked nor unticked.
     */
    PARTIALLY_CHECKED
}
