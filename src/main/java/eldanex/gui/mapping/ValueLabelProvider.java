/*
 * Renders one preview column of SQL rows. It looks up this column's cell in each row and shows it
 * as text, giving short binary values as hex. It colors the text by whether the column is primary
 * or secondary. It uses the highlight background while the session's highlighted column is this
 * one.
 */
package eldanex.gui.mapping;

import org.apache.commons.codec.binary.Hex;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.sqlnosql.tosql.SqlValue;
import t3.utils.sqlexport.preview.PreviewCell;
import t3.utils.sqlexport.preview.PreviewColumn;
import t3.utils.sqlexport.preview.PreviewRow;

/**
 * Labels and colors for the SQL cells of a column; the highlighted column gets a highlight background.
 *
 */
class ValueLabelProvider extends ColumnLabelProvider {
    /**
     * The preview column this provider renders; used as the key into each row's cells and compared
     * with the session's highlighted column.
     */
    private final PreviewColumn rowState;
    private final Color primaryColor, secondaryColor, highlightColor;
    final MappingSession owner;

    public ValueLabelProvider(MappingSession owner, PreviewColumn p_rowState, Color p_primaryColor, Color p_secondaryColor, Color p_highlightColor) {
        super();
        this.owner = owner;
        this.rowState = p_rowState;
        this.primaryColor = p_primaryColor;
        this.secondaryColor = p_secondaryColor;
        this.highlightColor = p_highlightColor;
    }

    @Override
    public String getText(Object element) {
        String result;
        if (element instanceof PreviewRow) {
            PreviewRow row = (PreviewRow) element;
            // A row without a cell for this column, or a cell without an SQL value, is shown as
            // "(null)".
            PreviewCell cell = (PreviewCell) row.getCells().get(rowState);
            if (cell == null || cell.getSqlValue() == null) {
                result = "(null)";
            } else {
                final SqlValue iValue = cell.getSqlValue();
                // Binary values are shown as hex when short, otherwise only their size
                if (iValue.getValue() instanceof byte[]) {
                    byte[] bytes = (byte[]) iValue.getValue();
                    // Up to 64 bytes are shown as lowercase hex, two characters per byte, so bytes
                    // 0x0A 0xFF give "0aff". A 100-byte value is shown as "(100 bytes)".
                    if (bytes.length <= 64) {
                        result = new String(Hex.encodeHex((byte[]) iValue.getValue(), true));
                    } else {
                        result = "(" + bytes.length + " bytes)";
                    }
                } else {
                    result = cell.toString();
                }
            }
        } else {
            result = super.getText(element);
        }
        return result;
    }

    @Override
    public Color getForeground(Object element) {
        // Primary is tested first, so a column that is both primary and secondary gets the primary
        // color.
        if (rowState.isPrimary()) {
            return primaryColor;
        } else if (rowState.isSecondary()) {
            return secondaryColor;
        } else {
            return super.getForeground(element);
        }
    }

    @Override
    public Color getBackground(Object element) {
        // Compared by identity, so only this exact column object turns the highlight on.
        if (owner.highlightedColumn == rowState) {
            return highlightColor;
        } else {
            return super.getBackground(element);
        }
    }

}
