/*
 * Column description for SQL import. Name, type and primary-key flag are fixed at construction,
 * while the selection, comment and field type can change through setters. isEditable always
 * reports true, so every column of this type is offered for editing.
 */
package t3.utils.export.sqlimport;

import t3.sqlnosql.types.SqlTypeInfo;
import app.utils.document.FieldType;

class DefaultSqlColumn implements SqlColumn
	{
	private boolean			selected;
	private final boolean	primaryKey;
	private final String	name;
	private final SqlTypeInfo	type;
	private String			comment;
	private FieldType		fieldType;

	/**
	 * Nothing here rejects null arguments; TypeLabelProvider shows a null type as an empty string.
	 */
	public DefaultSqlColumn( boolean selected, boolean primaryKey, String name, SqlTypeInfo type, String comment, FieldType fieldType )
		{
		this.selected = selected;
		this.primaryKey = primaryKey;
		this.name = name;
		this.type = type;
		this.comment = comment;
		this.fieldType = fieldType;
		}

	@Override
	public boolean isEditable()
		{
		return true;
		}

	@Override
	public boolean isSelected()
		{
		return selected;
		}

	public void setSelected( boolean selected )
		{
		this.selected = selected;
		}

	@Override
	public boolean isPrimaryKey()
		{
		return primaryKey;
		}

	@Override
	public String getName()
		{
		return name;
		}

	@Override
	public SqlTypeInfo getType()
		{
		return type;
		}

	@Override
	public String getComment()
		{
		return comment;
		}

	public void setComment( String comment )
		{
		this.comment = comment;
		}

	@Override
	public FieldType getFieldType()
		{
		return fieldType;
		}

	public void setFieldType( FieldType fieldType )
		{
		this.fieldType = fieldType;
		}
	}
