/*
 * Labels CSV preview rows with each row's label, drawing disabled rows in the panel's disabled
 * colour. The styled text is that same label without any styling.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.graphics.Color;

import t3.utils.tableviews.StyledLabelProvider;

class RowLabelProvider implements StyledLabelProvider {
	final CsvImportPanel owner;

	RowLabelProvider(CsvImportPanel owner) {
		this.owner = owner;
	}

	public String textOf(RowAccessor row) {
		return row.getLabel();
	}

	public Color foregroundOf(RowAccessor row) {
		// The interface's default foreground is taken first and replaced only for a disabled row.
		Color result = StyledLabelProvider.super.getForeground(row);
		if (!row.isEnabled()) {
			result = owner.disabledColor;
		}
		return result;
	}

	@Override
	public Color getForeground(Object element) {
		return foregroundOf((RowAccessor)element);
	}
	
	@Override
	public String getText(Object element) {
		return textOf((RowAccessor)element);
	}

	@Override
	public org.eclipse.jface.viewers.StyledString getStyledText(Object element) {
		return new org.eclipse.jface.viewers.StyledString(getText(element));
	}
}
