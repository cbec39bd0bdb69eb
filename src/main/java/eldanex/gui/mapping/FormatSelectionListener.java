/*
 * Applies the SQL format chosen in the format combo by storing it in the owner's settings and then
 * refreshing the owner.
 */
package eldanex.gui.mapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.sqlnosql.SqlFormat;

class FormatSelectionListener extends SelectionAdapter {
	final ActionHandler mapping;
	final AppContext context;

	FormatSelectionListener(AppContext context, ActionHandler mapping) {
		super();
		this.context = context;
		this.mapping = mapping;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		// The combo's selection index is used directly as an index into context.formats, so that
		// list must be in the same order as the combo items.
		SqlFormat format = (SqlFormat) context.formats.get(context.formatCombo.getSelectionIndex());
		context.owner.settings.setSqlFormat(format);
		context.owner.refresh();
	}
}
