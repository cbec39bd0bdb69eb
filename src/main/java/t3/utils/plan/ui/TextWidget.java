/*
 * Text container with no parent composite that only stores the last text set, for reading back
 * through getText; it returns null until text is set.
 */
package t3.utils.plan.ui;

import t3.utils.plan.ui.basic.TextContainer;

public class TextWidget extends TextContainer {
    private String text = null;

    public TextWidget() {
        super(null);
    }

    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
}
