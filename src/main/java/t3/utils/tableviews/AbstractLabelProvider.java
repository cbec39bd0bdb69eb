package t3.utils.tableviews;

import java.util.Objects;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * JFace cell label provider filled from a TextLabelProvider: text (styled when the source is a
 * StyledLabelProvider), image, colours, font and tooltip. The source is this provider itself
 * unless a subclass picks another one per element.
 */
abstract class AbstractLabelProvider extends StyledCellLabelProvider implements TextLabelProvider {

    /** The provider that labels the given element. */
    protected TextLabelProvider source(Object element) {
        return this;
    }

    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        TextLabelProvider p = source(element);
        // Styled text is used when the source offers it and returns non-null; otherwise the plain
        // text, with null shown as empty.
        StyledString styled = p instanceof StyledLabelProvider s ? s.getStyledText(element) : null;
        if (styled == null) styled = new StyledString(Objects.toString(p.getText(element), ""));
        cell.setText(styled.getString());
        // Set with the text, as the ranges index into it.
        cell.setStyleRanges(styled.getStyleRanges());
        cell.setImage(p.getImage(element));
        cell.setForeground(p.getForeground(element));
        cell.setBackground(p.getBackground(element));
        cell.setFont(p.getFont(element));
        // Runs after the cell is filled, so the styled provider works with the text and ranges
        // just set.
        super.update(cell);
    }

    @Override
    public String getToolTipText(Object element) {
        TextLabelProvider p = source(element);
        // No tooltip when labelling itself, which also keeps this from calling its own
        // getToolTipText again.
        return p == this ? null : p.getToolTipText(element);
    }
}
