/*
 * Checks dialog input as a positive int, returning null to accept it or an error message
 * otherwise.
 */
package app.eldanex.gui;

import org.eclipse.jface.dialogs.IInputValidator;

/// `IInputValidator` that accepts any positive integer.
class DocumentCountValidator implements IInputValidator {
    final AppWindow owner;

    DocumentCountValidator(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public String isValid(String input) {
        try {
            // Blank, null, decimal or out-of-int-range text throws and is reported as invalid; "0"
            // parses but is rejected.
            int value = Integer.parseInt(input);
            if (value <= 0) {
                return "At least 1 document needs to be loaded";
            }

        } catch (NumberFormatException ex) {
            return "Invalid input";
        }

        return null;
    }
}
