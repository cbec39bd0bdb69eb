/*
 * Thrown when a coordinate lies outside a Viewport's bounds.
 */
package t3.utils.plan.ui;

public class OutOfViewportException extends IllegalArgumentException {
    public OutOfViewportException(String message) {
        super(message);
    }
}
