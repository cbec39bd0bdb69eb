package app.eldanex.gui;

import org.eclipse.jface.dialogs.IInputValidator;

/// `IInputValidator` that accepts any positive integer.
class DocumentCountInputValidator implements IInputValidator {
    final AppWindow owner;


    DocumentCountInputValidator(AppWindow owner) {
        this.owner = owner;
    }


    /// {@inheritDoc}
    ///
    /// @return `null` for a positive integer; an error
    ///         message otherwise
    @Override
    public String isValid(String input) {
        try {
            // Only int-range whole numbers parse; empty, spaced or decimal input is reported as
            // invalid.
            int value = Integer.parseInt(input);
            if (value <= 0) {
                return "At least 1 document needs to be loaded";
            }
        } catch (NumberFormatException ex) {
            return "Invalid input";
        }

        // Null tells the JFace dialog the input is acceptable.
        return null;
    }
}
