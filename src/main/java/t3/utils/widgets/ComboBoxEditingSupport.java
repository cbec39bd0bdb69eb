package t3.utils.widgets;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.swt.ComboEditingSupport;

/**
 * Editing of a cell by a read-only combo of choices, under the names the export field trees call:
 * the choices of an element, its current one, a choice's text and what choosing one does.
 */
public abstract class ComboBoxEditingSupport extends ComboEditingSupport {

    protected ComboBoxEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    protected abstract Object[] getChoices(Object element);

    protected abstract void applyChoice(Object element, Object choice);

    protected abstract Object getCurrentChoice(Object element);

    protected abstract String getChoiceText(Object choice);

    /**
     * Each option method of the base class forwards to the choice method of the same role, so a
     * subclass implements only the four choice methods above.
     */
    @Override
    protected Object[] getOptions(Object element) {
        return getChoices(element);
    }

    @Override
    protected void setSelectedOption(Object element, Object option) {
        applyChoice(element, option);
    }

    @Override
    protected Object getSelectedOption(Object element) {
        return getCurrentChoice(element);
    }

    @Override
    protected String getOptionText(Object option) {
        return getChoiceText(option);
    }
}
