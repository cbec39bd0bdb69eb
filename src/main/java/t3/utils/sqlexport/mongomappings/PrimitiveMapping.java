package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import t3.sqlnosql.tosql.SqlTarget;
import app.utils.document.DocumentNode;
import t3.utils.sqlexport.fields.ParentInfo;
import t3.utils.sqlexport.tables.FieldValue;
import t3.utils.sqlexport.tables.RecordResult;
import t3.utils.sqlexport.tables.TableDescriptor;
import t3.utils.sqlexport.tables.ValueType;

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
	protected void collectOwnFields( List<MongoMapping> affected )
	{
		// Refreshed first because the table owner may have moved, which changes the column name.
		refreshColumnName();

		TableDescriptor relationshipDef = getRelationshipDef();
		String columnName = getColumnName();
		if ( relationshipDef == null || columnName == null ) {
			return;
		}

		SqlTarget sqlValue = getTypeObject().getSqlTarget();
		ValueType newType = relationshipDef.resolveType( columnName, sqlValue.getSqlType(), sqlValue );

		// Also true on first resolution, when the old value is null, so the node is reported at
		// least once.
		if ( !Objects.equals( primitiveValue, newType ) ) { //changed or original value type defined
			affected.add( this );
		}

		primitiveValue = newType;
	}

	@Override
	protected RecordResult resolveRecordContent( SqlRecordSession stepSession, DocumentNode row )
	{
		// primitiveValue must already be resolved by collectOwnFields. A missing or unresolvable
		// row still adds a null value, so the column is always present.
		RecordResult result = resolveOwnRecord( stepSession, row );

		if ( row != null && isResolvable( stepSession, row ) ) {
			result = result.merge( RecordResult.of( FieldValue.of( resolveValue( stepSession, row, primitiveValue.getKey() ), primitiveValue ) ) );
		} else {
			//missing field value, push null column value
			result = result.merge( RecordResult.of( FieldValue.of( null, primitiveValue ) ) );
		}

		return result;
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
		ParentInfo field = MongoMapping.createInfo( parent, map );

		PrimitiveMapping mapping = new PrimitiveMapping( field );
		// Attached before loading because ColumnMapping.loadFromMap ends with captureParent, which
		// needs the relationship.
		mapping.attachTo( parent );
		mapping.loadFromMap( map );

		return mapping;
	}

	@Override
	public MongoMapping copy()
	{
		return copyPrimitive();
	}

	@Override
	public MappingCopy copyAsNode()
	{
		return copyPrimitive();
	}
}
