/*
 * Panel for negating a boolean with only its info text; since readOptions adds nothing, loading a
 * rule here leaves its options empty.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * The panel of "Negate" (no options).
 */
class NegateBooleanOptions extends OptionsComposite {

    NegateBooleanOptions(Composite parent, OptionsContext context) {
        super(parent, context, "true becomes false and false becomes true.");
    }

    @Override
    void showOptions(Map<String, Object> options) {
    }

    @Override
    void readOptions(Map<String, Object> options) {
    }
}
