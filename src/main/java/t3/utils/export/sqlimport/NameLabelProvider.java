/*
 * Label provider for SqlColumn rows: primary keys get a "* " prefix in their text and a PRIMARY
 * KEY tooltip, and other columns use the default tooltip.
 */
package t3.utils.export.sqlimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class NameLabelProvider extends ColumnLabelProvider
	{
	@Override
	public String getText( Object element )
		{
		// Every element must be a SqlColumn; anything else throws ClassCastException.
		SqlColumn c = (SqlColumn) element;

		// primary key columns are marked with a leading asterisk
		if ( c.isPrimaryKey() )
			return "* " + c.getName();
		else
			return c.getName();
		}

	@Override
	public String getToolTipText( Object element )
		{
		SqlColumn c = (SqlColumn) element;

		if ( c.isPrimaryKey() )
			return "PRIMARY KEY";

		return super.getToolTipText( element );
		}
	}
