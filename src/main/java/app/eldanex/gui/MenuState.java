package app.eldanex.gui;

/**
 * What the current selection allows in the GridFS menu, as the main menu computes it. All flags
 * start false, so a fresh state allows nothing.
 */
public class MenuState {
    /** A GridFS bucket is selected that can be opened in a GridFS view. */
    public boolean canOpen;
    /** Exactly one bucket is selected (labels use the singular). */
    public boolean singleSelection;
    /**
     * canCopy and canDrop start false like the other flags; nothing here keeps them consistent
     * with canOpen.
     */
    public boolean canCopy;
    public boolean canDrop;
}
