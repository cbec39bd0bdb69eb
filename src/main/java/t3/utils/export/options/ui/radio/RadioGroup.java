package t3.utils.export.options.ui.radio;

import org.eclipse.swt.widgets.Composite;

import t3.utils.export.options.RadioOptionGroup;

/**
 * A group of mutually exclusive radio options (the wizard pages' name for {@link RadioOptionGroup}).
 */
public class RadioGroup extends RadioOptionGroup {

    public RadioGroup(Composite parent, int style) {
        // All behaviour is inherited from RadioOptionGroup; this class only gives it another name.
        super(parent, style);
    }
}
