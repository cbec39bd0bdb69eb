/*
 * Checked exception that carries only a reason message.
 */
package app.eldanex.gui;

public class AppException extends Exception {
    public AppException(String reason) {
        super(reason);
    }
}
