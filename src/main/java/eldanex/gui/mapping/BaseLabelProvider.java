package eldanex.gui.mapping;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Base of the migration window's column label providers, with the window's context at hand.
 */
abstract class BaseLabelProvider extends ColumnLabelProvider {
    final AppContext context;

    /**
     * One context is shared by all providers of a window.
     */
    BaseLabelProvider(AppContext context) {
        this.context = context;
    }
}
