/*
 * Label provider that shows a SqlColumn's type through its toString, or an empty string when the
 * column has no type.
 */
package t3.utils.export.sqlimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.sqlnosql.types.SqlTypeInfo;

public class TypeLabelProvider extends ColumnLabelProvider
	{
	@Override
	public String getText( Object element )
		{
		SqlColumn c = (SqlColumn) element;

		SqlTypeInfo type = c.getType();

		if ( type != null )
			return type.toString();
		else
			return "";
		}
	}
