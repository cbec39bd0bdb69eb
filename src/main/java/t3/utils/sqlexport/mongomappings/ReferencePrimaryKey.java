package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import app.utils.document.DocumentNode;
import t3.utils.sqlexport.tables.FieldValue;
import t3.utils.sqlexport.tables.RecordResult;
import t3.utils.sqlexport.tables.TableDescriptor;
import t3.utils.sqlexport.tables.ValueType;

/**
 * Definition of a primary key record in the resulting mapped table which takes its value from a primitive value in the source document rather than generating its own key.
 */
public class ReferencePrimaryKey extends PrimaryKeyStrategy
{
	public final static String TYPE_REFERENCE = "REFERENCE";

	private String referenceFieldName;
	private MongoMapping referencedMapping;

	public ReferencePrimaryKey( String fieldName, MongoMapping referencedMapping )
	{
		referenceFieldName = fieldName;
		this.referencedMapping = referencedMapping;
	}

	public ReferencePrimaryKey( ReferencePrimaryKey original )
	{
		super( original );

		referenceFieldName = original.referenceFieldName;
		referencedMapping = original.referencedMapping;
	}

	public ReferencePrimaryKey copyReference()
	{
		return new ReferencePrimaryKey( this );
	}

	/**
	 * Get the mapped name of the field that contains the reference value.
	 */
	public String getReferenceFieldName()
	{
		return referenceFieldName;
	}

	/**
	 * Get the referenced mapping node.
	 */
	public MongoMapping getReferencedMapping()
	{
		return referencedMapping;
	}

	/**
	 * Set the referenced mapping node.
	 */
	public void setReferencedMapping( MongoMapping referencedMapping )
	{
		this.referencedMapping = referencedMapping;
	}

	@Override
	public ValueType getPrimaryKeyType()
	{
		return resolveReferencedType();
	}

	/**
	 * Look up the mapping value type of the referenced node.
	 *
	 * @return the {@link ValueType} referenced by this primary key.
	 */
	protected ValueType resolveReferencedType()
	{
		ValueType type = null;

		LinkMapping target = getReferencedMappingNode();
		if ( target != null ) {
			type = target.getValueType();
		}

		return type;
	}

	/**
	 * Get the referenced linked column mapping node, or null if none found.
	 */
	protected LinkMapping getReferencedMappingNode()
	{
		// referencedMapping must be a LinkMapping or null. Any other type throws
		// ClassCastException.
		return (LinkMapping) referencedMapping;
	}

	@Override
	protected void collectKeys( List<PrimaryKeyStrategy> toMap )
	{
		// Registers the referenced type on the owner's table, which must exist. toMap itself is
		// left untouched.
		ValueType valueType = resolveReferencedType();
		if ( valueType != null ) {
			getOwner().getTable().registerType( valueType );
		}
	}

	@Override
	public void collectChanges( List<MongoMapping> affected )
	{}

	@Override
	protected RecordResult resolveRecordContent( SqlRecordSession session, DocumentNode context )
	{
		RecordResult result = RecordResult.empty();

		LinkMapping targetNode = getReferencedMappingNode();
		// Needs a referenced node. fromMap leaves it null until setReferencedMapping is called.
		ValueType valueType = targetNode.getValueType();
		if ( getOwner().isActive() && valueType != null ) {
			RecordResult resolved = null;

			String fieldName = referencedMapping.getField().getFieldName();
			//if contained in a different table and we don't have a parent array mapping
			DocumentNode context2 = referencedMapping.getParentSchema() instanceof ArrayToRowsMapping ? context : context.getReference().resolveDotted( fieldName );

			TableDescriptor newTable = valueType.getTableDescriptor();

			if ( context2 == context ) {
				if ( context != null && targetNode.isResolvable( session, context ) ) {
					result = result.merge( RecordResult.of( FieldValue.of( targetNode.resolveValue( session, context, valueType.getKey() ), valueType ) ) );
				} else {
					//missing field value, push null column value
					result = result.merge( RecordResult.of( FieldValue.of( null, valueType ) ) );
				}
			} else {
				resolved = targetNode.resolveRecord( session, context2 );
			}

			// Used only in log text, e.g. "'items'" when a descriptor exists, otherwise "<null>".
			String tableName = "<null>";
			if ( newTable != null ) {
				tableName = '\'' + newTable.getName() + '\'';
			}

			if ( resolved == null ) {
				session.getLog().error( "Missing primary key record for table " + tableName + "." );
			} else {
				FieldValue value = resolved.getFieldValue( valueType );
				if ( value == null ) {
					session.getLog().error( "Missing primary key value for table " + tableName + "." );
				} else {
					// The value is also registered with the session for the key's table, and the
					// result is replaced by just that value.
					session.addFieldValue( newTable, value, false );
					result = RecordResult.of( value );
				}
			}
		} //else ignore

		return result;
	}

	private boolean alwaysMatches( MongoMapping testedMapping )
	{
		return true;
	}

	@Override
	protected Map toMap()
	{
		Map map = super.toMap();
		map.put( "type", TYPE_REFERENCE );
		// The referenced mapping itself is not stored, only the field name.
		map.put( "referenceFieldName", referenceFieldName );

		return map;
	}

	public static ReferencePrimaryKey fromMap( MappingOwner parent, Map map )
	{
		String fieldName = (String) map.get( "referenceFieldName" );

		// Starts without a referenced mapping, and the name is loaded before attaching.
		ReferencePrimaryKey result = new ReferencePrimaryKey( fieldName, null );
		result.loadFromMap( map );
		result.attachTo( parent );
		return result;
	}

	@Override
	public PrimaryKeyStrategy copy()
	{
		return copyReference();
	}

	@Override
	public MappingCopy copyAsNode()
	{
		return copyReference();
	}
}
