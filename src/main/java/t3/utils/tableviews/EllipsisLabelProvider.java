/*
 * Labels a placeholder row with a fixed ellipsis and a double-click hint tooltip, whatever element
 * it is given.
 */
package t3.utils.tableviews;

class EllipsisLabelProvider extends AbstractLabelProvider {
    final PagedTableView owner;

    EllipsisLabelProvider(PagedTableView owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object item) {
        return "...";
    }

    @Override
    public String getToolTipText(Object element) {
        return "Double-click to view more";
    }
}
