/*
 * Single-method contract: implementations supply update(), which takes no input and returns
 * nothing.
 */
package t3.utils.tableviews;

public interface Updatable {
    void update();
}
