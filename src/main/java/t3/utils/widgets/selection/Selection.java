package t3.utils.widgets.selection;

import t3.utils.swt.views.ViewPartBase;

/**
 * Where the user's attention is in a window: the view part that menu and toolbar actions work on.
 */
public interface Selection {

    /** The active view part, or null when there is none. */
    ViewPartBase getActivePart();
}
