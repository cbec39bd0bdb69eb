package app.eldanex.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * The composite across the top of the main window that holds the global toolbar (where the
 * platform does not put the toolbar into the window's title bar).
 */
class ToolBarContainer extends Composite {
    ToolBarContainer(final Composite parent, final int style) {
        // The style bits are passed to Composite unchanged.
        super(parent, style);
    }
}
