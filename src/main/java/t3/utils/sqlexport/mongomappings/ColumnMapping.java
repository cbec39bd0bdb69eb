package t3.utils.sqlexport.mongomappings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.tosql.SqlType;
import t3.utils.sqlexport.SqlTypeRegistry;
import t3.utils.sqlexport.ValueRow;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.sql.TableSchema;
import t3.utils.sqlexport.sql.ValueType;

/**
 * Node base class for defining some value based column in an entity table.
 */
public abstract class ColumnMapping extends TableElement
{

	private String columnName;

	private Map /*<SqlFormat, ValueRow>*/typeObjects;
	private SqlType columnType;

	//latest state, use to detect mapping changes
	private TableElement lastParent;
	private boolean useLegacyTypes = false;

	public ColumnMapping( ParentInfo field )
	{
		super( field );
	}

	public ColumnMapping( ColumnMapping original )
	{
		super( original );

		copyColumnState( original );
	}

	/**
	 * The name and the column type are copied; the type objects map is a copy of the original's,
	 * so a type replaced later on one of them does not change the other.
	 */
	protected void copyColumnState( ColumnMapping original )
	{
		columnName = original.columnName;
		columnType = original.columnType;
		typeObjects = original.typeObjects != null ? new HashMap( original.typeObjects ) : null;
		lastParent = original.lastParent;
	}

	@Override
	protected void setOwnerAlt( TableElement newOwner )
	{
		// A column owner passes its whole state on. Otherwise defaults are built from the field
		// and settings.
		if ( newOwner instanceof ColumnMapping ) {
			copyColumnState( (ColumnMapping) newOwner );
		} else {
			// Defaults: the name from the field's path, the recommended type. A name or type
			// given before the column had a parent is kept.
			if ( columnName == null ) {
				columnName = computeColumnName();
			}
			if ( columnType == null ) {
				columnType = recommendedSqlType();
			}
			if ( typeObjects == null ) {
				typeObjects = new HashMap();
			}

			//setup default type instances
			Map map = getSettings();
			if ( map != null ) {
				for ( SqlFormat format : SqlFormat.availableMigrationExportFormats() ) {
					SqlTypeRegistry registry = (SqlTypeRegistry) map.get( format );
					if ( registry != null && !typeObjects.containsKey( format ) ) {
						typeObjects.put( format, registry.createValue( columnType ) );
					}
				}
			}

			//update state for this mapping node type
			captureParent();
		}
	}

	/**
	 * Update type objects to match more a ordered list of preference value objects, by replacing all objects in the current list which are matching one in the preference list.
	 *
	 * @param prefList the type registries per SQL format
	 */
	@Override
	public void setTypeObjects( Map prefList )
	{
		if ( typeObjects == null || useLegacyTypes ) {
			//rebuild from the assigned SQL type
			typeObjects = new HashMap();
			useLegacyTypes = false;
			for ( Object entry : prefList.entrySet() ) {
				SqlFormat key = ((Map.Entry<SqlFormat, SqlTypeRegistry>) entry).getKey();
				SqlTypeRegistry value = ((Map.Entry<SqlFormat, SqlTypeRegistry>) entry).getValue();
				typeObjects.put( key, value.createValue( columnType != null ? columnType : recommendedSqlType() ) );
			}
			return;
		}
		//copy overlapping types to ensure parsing resulted values is maintained
		for ( Object entry : prefList.entrySet() ) {
			SqlFormat key = ((Map.Entry<SqlFormat, SqlTypeRegistry>) entry).getKey();
			SqlTypeRegistry value = ((Map.Entry<SqlFormat, SqlTypeRegistry>) entry).getValue();

			// A format without an entry gets one from the column type. An entry is swapped for
			// the registry row with the same identity, or for the column type's row.
			ValueRow oldType = (ValueRow) typeObjects.get( key );
			ValueRow newType = null;
			if ( oldType != null ) {
				for ( ValueRow row : value.getRows() ) {
					if ( oldType.getIdentity().equals( row.getIdentity() ) ) {
						newType = row;
						break;
					}
				}
			}
			if ( newType == null ) {
				newType = value.createValue( columnType != null ? columnType : recommendedSqlType() );
			}
			typeObjects.put( key, newType );
		}
	}

	protected void captureParent()
	{
		lastParent = getRelationship() != null ? getRelationship().resolveTableOwner() : null;
	}

	protected void refreshColumnName()
	{
		TableElement parent = getRelationship() != null ? getRelationship().resolveTableOwner() : null;
		// A name set through setColumnName survives until the table owner changes.
		if ( columnName == null || parent != lastParent ) {
			columnName = computeColumnName();
			lastParent = parent;
		}
	}

	public SqlType recommendedSqlType()
	{
		if ( getField().getType() instanceof PrimitiveType ) {
			return SqlType.forFieldType( getField().getType().getFieldType() );
		}
		return SqlType.VARCHAR;
	}

	private String computeColumnName()
	{
		String name = getField().getName();
		if ( getParentNode() != null && getRelationship() != null ) {
			TableElement parent = getRelationship().resolveTableOwner();
			// Nodes that own their table keep the plain field name. Others get a path-based name
			// up to the owner.
			if ( parent != null && parent != this ) {
				name = buildNamePath( "_", parent );
			}
		}

		return name;
	}

	/**
	 * Warns about a mixed field type and a column type other than the recommended one.
	 */
	protected void checkTypes( SqlRecordSession stepSession )
	{
		ParentInfo field = getField();
		if ( PrimitiveType.MIXED.equals( field.getType() ) ) {
			stepSession.getLog().warning( "The mapping has a mixed field type, resulting values will use a JSON representation." );
		}

		ValueRow type = getTypeObject();
		if ( type != null && type.getSqlTarget().getSqlType() != recommendedSqlType() ) {
			stepSession.getLog().warning( "The mapping does not use the recommended SQL target type, resulting values might be inaccurate or 'null' without further warnings." );
		}
	}

	/**
	 * Get the column name of this node, if it contains a value to resolve.
	 *
	 * @return the column name in the parent table
	 */
	public String getColumnName()
	{
		return columnName;
	}

	/**
	 * Set the column name for the value of this node in the parent table.
	 *
	 * @param columnName the new column name
	 */
	public void setColumnName( String columnName )
	{
		applyColumnName( columnName );
		notifyChanged();
	}

	protected void applyColumnName( String columnName )
	{
		this.columnName = columnName;
	}

	/**
	 * The SQL format of the target database (the first migration format when there is none).
	 */
	protected SqlFormat currentFormat()
	{
		TableSchema schema = getDocumentField();
		return schema != null ? schema.getFormat() : SqlFormat.availableMigrationExportFormats().get( 0 );
	}

	/**
	 * Get the matching type object definition for this mapping.
	 */
	public ValueRow getTypeObject()
	{
		if ( typeObjects == null ) {
			return null;
		}
		ValueRow row = (ValueRow) typeObjects.get( currentFormat() );
		if ( row == null && getSettings() != null ) {
			SqlTypeRegistry registry = (SqlTypeRegistry) getSettings().get( currentFormat() );
			if ( registry != null ) {
				row = registry.createValue( columnType != null ? columnType : recommendedSqlType() );
				typeObjects.put( currentFormat(), row );
			}
		}
		return row;
	}

	/**
	 * The type objects per SQL format.
	 */
	public Map getTypeObjects()
	{
		return typeObjects;
	}

	/**
	 * Replace the type object for the currently configured format.
	 *
	 * @param newType
	 */
	public void replaceTypeObject( ValueRow newType )
	{
		typeObjects.put( currentFormat(), newType );
		columnType = newType.getSourceType();
		notifyChanged();
	}

	public SqlType getColumnType()
	{
		return columnType;
	}

	public void setColumnType( SqlType columnType )
	{
		applyColumnType( columnType );
		notifyChanged();
	}

	/**
	 * Every format's type object becomes its registry's row for the type.
	 */
	protected void applyColumnType( SqlType columnType )
	{
		this.columnType = columnType;
		Map registries = getSettings();
		if ( registries != null && typeObjects != null ) {
			for ( Object format : registries.keySet() ) {
				typeObjects.put( format, ((SqlTypeRegistry) registries.get( format )).createValue( columnType ) );
			}
		}
	}

	public TableElement getLastParent()
	{
		return lastParent;
	}

	public abstract ValueType getValueType();

	/**
	 * The value converted for the column without any log message (for key values); NULL when it
	 * is missing, of another type or cannot be converted.
	 */
	public t3.sqlnosql.tosql.SqlValue keyValue( app.utils.document.DocumentField value )
	{
		ValueType column = getValueType();
		if ( column == null ) {
			return null;
		}
		if ( isNullValue( value ) || !isTypeCompatible( value ) ) {
			return t3.sqlnosql.tosql.SqlValue.nullValue( column.getSqlType() );
		}
		try {
			return t3.sqlnosql.tosql.SqlValueConverter.convert( column.getSqlType(), value );
		} catch ( IllegalArgumentException e ) {
			return t3.sqlnosql.tosql.SqlValue.nullValue( column.getSqlType() );
		}
	}

	@Override
	protected Map toMap()
	{
		Map map = super.toMap();

		map.put( "requestedColumnName", columnName );
		if ( columnType != null ) {
			map.put( "requestedColumnType", columnType.name() );
		}

		Map map1 = new HashMap();
		if ( typeObjects != null ) {
			for ( Object entry : typeObjects.entrySet() ) {
				SqlFormat format = ((Map.Entry<SqlFormat, ValueRow>) entry).getKey();
				ValueRow value = ((Map.Entry<SqlFormat, ValueRow>) entry).getValue();
				map1.put( format.name(), value.toMap() );
			}
		}
		map.put( "typeObjects", map1 );

		return map;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void loadFromMap( Map map )
	{
		super.loadFromMap( map );

		columnName = (String) map.get( "requestedColumnName" );

		//use stored column type if present
		if ( map.containsKey( "requestedColumnType" ) ) {
			columnType = SqlType.valueOf( (String) map.get( "requestedColumnType" ) );
		}

		//initialize recommended types
		if ( map.containsKey( "typeObjects" ) ) {
			Map map1 = (Map) map.get( "typeObjects" );
			typeObjects = new HashMap();
			for ( Object entry : map1.entrySet() ) {
				SqlFormat format = SqlFormat.fromString( (String) ((Map.Entry) entry).getKey() );
				ValueRow value = ValueRow.fromMap( (Map) ((Map.Entry) entry).getValue() );
				typeObjects.put( format, value );
			}
			// the registries' own rows replace the loaded copies
			if ( getSettings() != null ) {
				setTypeObjects( getSettings() );
			}
		} else {
			//this was prepared with legacy types, we need to update them the same ways as the parent did
			useLegacyTypes = true;
			if ( getSettings() != null ) {
				setTypeObjects( getSettings() );
			}
		}

		// Needs the relationship already attached.
		captureParent();
	}
}
