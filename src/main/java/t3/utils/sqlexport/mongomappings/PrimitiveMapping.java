package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.utils.document.DocumentField;
import t3.sqlnosql.tosql.ColumnTypeInfo;
import t3.sqlnosql.tosql.SqlType;
import t3.sqlnosql.tosql.SqlValue;
import t3.utils.sqlexport.ValueRow;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

/**
 * Mapping of a primitive value to a column.
 */
public class PrimitiveMapping extends LinkMapping
{
	private ValueType primitiveValue;

	public PrimitiveMapping( ParentInfo parent )
	{
		super( parent );
	}

	public PrimitiveMapping( PrimitiveMapping original )
	{
		super( original );
	}

	public PrimitiveMapping copyPrimitive()
	{
		return new PrimitiveMapping( this );
	}

	@Override
	public ValueType getValueType()
	{
		return primitiveValue;
	}

	@Override
	protected void collectOwnFields( List affected )
	{
		// Refreshed first because the table owner may have moved, which changes the column name.
		refreshColumnName();

		TableDescriptor relationshipDef = getRelationshipDef();
		String columnName = getColumnName();
		if ( relationshipDef == null || columnName == null ) {
			return;
		}

		ValueRow row = getTypeObject();
		ColumnTypeInfo sqlValue = row != null ? row.getSqlTarget() : new ColumnTypeInfo( recommendedSqlType() );
		ValueType newType = relationshipDef.addColumn( columnName, sqlValue.getSqlType(), sqlValue );

		// Also true on first resolution, when the old value is null, so the node is reported at
		// least once.
		if ( !Objects.equals( primitiveValue, newType ) ) { //changed or original value type defined
			affected.add( this );
		}

		primitiveValue = newType;
	}

	/**
	 * The value converted for the column; a value of an unexpected type or one that cannot be
	 * converted gives NULL (with a warning in the log).
	 */
	public SqlValue resolveValue( SqlRecordSession stepSession, DocumentField value )
	{
		SqlType type = primitiveValue.getSqlType();
		if ( !checkTypeOrUseNull( stepSession, value ) ) {
			return SqlValue.nullValue( type );
		}
		return toSqlValue( stepSession, value, type );
	}

	@Override
	protected RecordResult buildRecord( SqlRecordSession stepSession, DocumentField row )
	{
		// primitiveValue must already be resolved by collectOwnFields. A missing value still adds a
		// null value, so the column is always present.
		if ( primitiveValue == null ) {
			return RecordResult.empty();
		}
		if ( row != null ) {
			return RecordResult.of( FieldValue.of( resolveValue( stepSession, row ), primitiveValue ) );
		}
		//missing field value, push null column value
		return RecordResult.of( FieldValue.of( null, primitiveValue ) );
	}

	@Override
	public Map toMap()
	{
		Map map = super.toMap();
		map.put( "type", MongoMappingType.PRIMITIVE.name() );
		return map;
	}

	public static PrimitiveMapping fromMap( MappingNode parent, Map map )
	{
		ParentInfo field = TableElement.resolveField( parent, map );

		PrimitiveMapping mapping = new PrimitiveMapping( field );
		// Attached before loading because ColumnMapping.loadFromMap ends with captureParent, which
		// needs the relationship.
		mapping.setParent( parent );
		mapping.loadFromMap( map );

		return mapping;
	}

	@Override
	public TableElement copy()
	{
		return copyPrimitive();
	}

	@Override
	public MappingCopy getCopyBase()
	{
		return copyPrimitive();
	}
}
