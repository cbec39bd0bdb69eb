package t3.utils.tree;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks names typed into the connection tree (for example a new collection name): returns
 * {@code null} for valid input, otherwise the error message.
 */
public interface InputValidator extends IInputValidator {
}
