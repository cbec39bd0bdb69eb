package t3.utils.widgets;

/**
 * Something shown while the pointer hovers over a control (a popup, a highlight).
 */
interface HoverTarget {

    /** Takes the hover display away. */
    void hideHover();
}
