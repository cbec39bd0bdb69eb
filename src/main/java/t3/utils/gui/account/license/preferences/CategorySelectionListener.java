/*
 * Forwards an SWT selection on a widget to the page's onSelected consumer, passing the tree node
 * this listener was built for so the page can switch to that category.
 */
package t3.utils.gui.account.license.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CategorySelectionListener extends SelectionAdapter {
    final CategoryNode node;
    final CategoryPage page;

    CategorySelectionListener(CategoryPage page, CategoryNode node) {
        this.page = page;
        this.node = node;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.page.onSelected.accept(this.node);
    }
}
