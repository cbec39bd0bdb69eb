/*
 * Contract for reading and writing the checked state of each row element.
 */
package t3.utils.tableviews;

public interface CheckStateProvider {
    boolean isChecked(Object element);

    void setChecked(Object element, boolean checked);
}
