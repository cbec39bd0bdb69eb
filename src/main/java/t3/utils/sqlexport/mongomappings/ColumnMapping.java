package t3.utils.sqlexport.mongomappings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.tosql.SqlType;
import t3.utils.sqlexport.ValueRow;
import t3.utils.sqlexport.ValueVisitor;
import t3.utils.sqlexport.fields.FieldKind;
import t3.utils.sqlexport.fields.ParentInfo;
import t3.utils.sqlexport.tables.ValueType;

/**
 * Node base class for defining some value based column in an entity table.
 */
public abstract class ColumnMapping extends MongoMapping
{

	private String columnName;

	private Map /*<SqlFormat, ValueRow>*/typeObjects;
	private SqlType columnType;

	//latest state, use to detect mapping changes
	private MongoMapping lastParent;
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
	 * The typeObjects map is shared. replaceTypeObject on either copy is visible in both.
	 */
	protected void copyColumnState( ColumnMapping original )
	{
		//copy all data by reference
		columnName = original.columnName;
		columnType = original.columnType;
		typeObjects = original.typeObjects;
		lastParent = original.lastParent;
	}

	@Override
	public void initializeFrom( MongoMapping newOwner )
	{
		// A column owner passes its whole state on. Otherwise defaults are built from the field
		// and settings.
		if ( newOwner instanceof ColumnMapping ) {
			copyColumnState( (ColumnMapping) newOwner );
		} else {
			//set default name from mapping
			columnName = computeColumnName();
			typeObjects = new HashMap();
			columnType = recommendedSqlType();

			//setup default type instances
			Map map = getSettings();
			for ( SqlFormat format : SqlFormat.availableMigrationExportFormats() ) {
				// Settings must hold a ValueVisitor for every available export format, or this
				// throws.
				typeObjects.put( format, ((ValueVisitor) map.get( format )).createValue( columnType ) );
			}

			//update state for this mapping node type
			captureParent();
		}
	}

	/**
	 * Update type objects to match more a ordered list of preference value objects, by replacing all objects in the current list which are matching one in the preference list.
	 *
	 * @param prefList
	 */
	@Override
	public void setTypeObjects( Map prefList )
	{
		// Legacy mode rebuilds the whole map. Without a column type it takes the visitor's first
		// default row, so that list must not be empty.
		if ( useLegacyTypes ) {
			//force legacy compatibility and use the first type from a visitor as best fit
			typeObjects = new HashMap();
			for ( Object entry : prefList.entrySet() ) {
				SqlFormat key = ((Map.Entry<SqlFormat, ValueVisitor>) entry).getKey();
				ValueVisitor value = ((Map.Entry<SqlFormat, ValueVisitor>) entry).getValue();

				if ( columnType != null ) { //use actually assigned SQL type
					typeObjects.put( key, value.createValue( columnType ) );
				} else { //use the first available default type
					typeObjects.put( key, value.getDefaultRows().get( 0 ) );
				}
			}
		} else {
			//copy overlapping types to ensure parsing resulted values is maintained
			for ( Object entry : prefList.entrySet() ) {
				SqlFormat key = ((Map.Entry<SqlFormat, ValueVisitor>) entry).getKey();
				ValueVisitor value = ((Map.Entry<SqlFormat, ValueVisitor>) entry).getValue();

				// A format without an entry first gets one from the recommended type. It is then
				// swapped for the visitor row with the same identity, or for a fresh recommended
				// value. Formats absent from prefList are kept.
				ValueRow oldType = (ValueRow) typeObjects.get( key );
				if ( oldType == null ) {
					//no type for this format yet, create one from the recommended type
					oldType = ((ValueVisitor) prefList.get( key )).createValue( recommendedSqlType() );
					typeObjects.put( key, oldType );
				}

				boolean replaced = false;
				for ( ValueRow newType : (List<ValueRow>) value.getRows() ) {
					if ( oldType.getIdentity().equals( newType.getIdentity() ) ) {
						replaced = true;
						typeObjects.replace( key, oldType, newType );
						break;
					}
				}

				if ( !replaced ) {
					typeObjects.replace( key, oldType, ((ValueVisitor) prefList.get( key )).createValue( recommendedSqlType() ) );
				}
			}
		}
	}

	protected void captureParent()
	{
		lastParent = getRelationship().resolveTableOwner();
	}

	protected void refreshColumnName()
	{
		MongoMapping parent = getRelationship().resolveTableOwner();
		// A name set through setColumnName survives until the table owner changes.
		if ( columnName == null || parent != lastParent ) {
			columnName = computeColumnName();
			lastParent = parent;
		}
	}

	public SqlType recommendedSqlType()
	{
		return SqlType.getRecommendedSqlTypeForFieldType( getField().getKind().getJavaType() );
	}

	private String computeColumnName()
	{
		String name = getField().getName();
		if ( getParentSchema() != null ) {
			MongoMapping parent = getRelationship().resolveTableOwner();
			// Nodes that own their table keep the plain field name. Others get a path-based name
			// up to the owner.
			if ( parent != this ) {
				name = buildPath( "_", parent );
			}
		}

		return name;
	}

	@Override
	protected void checkTypes( SqlRecordSession stepSession )
	{
		//check set type and configured column
		ParentInfo field = getField();
		if ( field.getKind() == FieldKind.MIXED || field.getKind() == FieldKind.MIXED_ARRAY ) {
			stepSession.getLog().warn( "The mapping has a mixed field type, resulting values will use a JSON representation." );
		}

		// A type object must exist for the configured format.
		ValueRow type = (ValueRow) typeObjects.get( getDocumentField().getSchemaContext().getConfig().getFormat() );
		if ( type.getSqlTarget().getSqlType() != recommendedSqlType() ) {
			stepSession.getLog().warn( "The mapping does not use the recommended SQL target type, resulting values might be inaccurate or 'null' without further warnings." );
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
	 * Get the matching type object definition for this mapping.
	 */
	public ValueRow getTypeObject()
	{
		return (ValueRow) typeObjects.get( getDocumentField().getSchemaContext().getConfig().getFormat() );
	}

	/**
	 * Replace the type object for the currently configured format.
	 *
	 * @param newType
	 */
	public void replaceTypeObject( ValueRow newType )
	{
		//attach to relevant field in map
		Map typeMap = typeObjects;
		// Only replaces an existing entry. A format without an entry stays unmapped.
		typeMap.replace( getDocumentField().getSchemaContext().getConfig().getFormat(), newType );
		notifyChanged();
	}

	public void setColumnType( SqlType columnType )
	{
		applyColumnType( columnType );
		notifyChanged();
	}

	protected void applyColumnType( SqlType columnType )
	{
		// Changes the shared type object's SQL target only. The stored columnType, which toMap
		// writes, is left as it was.
		getTypeObject().getSqlTarget().setSqlType( columnType );
	}

	public MongoMapping getLastParent()
	{
		return lastParent;
	}

	public abstract ValueType getValueType();

	@Override
	protected Map toMap()
	{
		Map map = super.toMap();

		map.put( "requestedColumnName", columnName );
		// Requires a column type, set by initializeFrom or loaded from the map.
		map.put( "requestedColumnType", columnType.name() );

		Map map1 = new HashMap();
		for ( Object entry : typeObjects.entrySet() ) {
			SqlFormat format = ((Map.Entry<SqlFormat, ValueRow>) entry).getKey();
			ValueRow value = ((Map.Entry<SqlFormat, ValueRow>) entry).getValue();
			map1.put( format.name(), value.toMap() );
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

		//initialize recommended types
		if ( map.containsKey( "typeObjects" ) ) {
			Map map1 = (Map) map.get( "typeObjects" );
			typeObjects = new HashMap();
			for ( Object entry : map1.entrySet() ) {
				SqlFormat format = SqlFormat.fromString( (String) ((Map.Entry) entry).getKey() );
				ValueRow value = ValueRow.fromMap( (Map) ((Map.Entry) entry).getValue() );
				typeObjects.put( format, value );
			}
		} else {
			//this was prepared with legacy types, we need to update them the same ways as the parent did
			useLegacyTypes = true;
		}

		//use stored column type if present
		if ( map.containsKey( "requestedColumnType" ) ) {
			columnType = SqlType.valueOf( (String) map.get( "requestedColumnType" ) );
		}

		// Needs the relationship already attached.
		captureParent();
	}
}
