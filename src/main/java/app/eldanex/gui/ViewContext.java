/*
 * Immutable holder that groups a view host, source and target links and a task filter, so they
 * travel together as one argument when a view is set up.
 */
package app.eldanex.gui;

import t3.tasks.TaskFilter;
import t3.utils.swt.views.LinkSource;
import t3.utils.swt.views.LinkTarget;

/**
 * ViewContext holds the parts needed to set up a view.
 */
class ViewContext {

    final ViewHost parent;
    final LinkSource sourceLink;
    final LinkTarget targetLink;
    final TaskFilter meta;

    public ViewContext(final ViewHost parent,
            final LinkSource sourceLink,
            final LinkTarget targetLink,
            final TaskFilter meta) {
        this.parent = parent;
        this.sourceLink = sourceLink;
        this.targetLink = targetLink;
        this.meta = meta;
    }

}
