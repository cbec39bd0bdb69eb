package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentField;
import t3.sqlnosql.tosql.SqlValue;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

/**
 * Definition of a primary key record in the resulting mapped table which takes its value from a primitive value in the source document rather than generating its own key.
 */
public class ReferencePrimaryKey extends PrimaryKeyStrategy
{
	public final static String TYPE_REFERENCE = "REFERENCE";

	private String referenceFieldName;
	private TableElement referencedMapping;

	public ReferencePrimaryKey( String fieldName, TableElement referencedMapping )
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
	public TableElement getReferencedMapping()
	{
		return referencedMapping;
	}

	/**
	 * Set the referenced mapping node.
	 */
	public void setReferencedMapping( TableElement referencedMapping )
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
	 * Get the referenced linked column mapping node, or null if none found (also when the
	 * referenced node is no column).
	 */
	protected LinkMapping getReferencedMappingNode()
	{
		return referencedMapping instanceof LinkMapping ? (LinkMapping) referencedMapping : null;
	}

	@Override
	protected void collectKeys( List toMap )
	{
		// Registers the referenced column as the key of the owner's table. toMap itself is left
		// untouched.
		ValueType valueType = resolveReferencedType();
		if ( valueType != null && getOwner() != null && getOwner().getTable() != null ) {
			getOwner().getTable().registerPrimaryKey( valueType );
		}
	}

	@Override
	public void collectChanges( List affected )
	{}

	/**
	 * The value of the referenced field in the source value of the owner's element: the path
	 * from that element down to the referenced node is followed (virtual levels, such as the
	 * element kinds of an array, keep the value).
	 */
	protected DocumentField resolveKeySource( DocumentField context )
	{
		TableElement owner = getOwner() != null ? getOwner().getOwner() : null;
		List<TableElement> path = new ArrayList<>();
		TableElement node = referencedMapping;
		while ( node != null && node != owner ) {
			path.add( 0, node );
			node = node.getParentNode();
		}
		if ( node == null ) {
			// the referenced node is not below the owner
			return null;
		}
		DocumentField value = context;
		for ( TableElement step : path ) {
			if ( value == null ) {
				return null;
			}
			if ( !step.getField().isVirtual() ) {
				value = step.getParentNode().childValue( value, step );
			}
		}
		return value;
	}

	@Override
	protected RecordResult buildRecord( SqlRecordSession session, DocumentField context )
	{
		RecordResult result = RecordResult.empty();

		LinkMapping targetNode = getReferencedMappingNode();
		if ( targetNode == null ) {
			session.getLog().error( "Missing primary key field '" + referenceFieldName + "'." );
			return result;
		}
		ValueType valueType = targetNode.getValueType();
		if ( getOwner().isLinkTarget() && valueType != null ) {
			TableDescriptor newTable = valueType.getTableDescriptor();
			// Used only in log text, e.g. "'items'".
			String tableName = '\'' + newTable.getName() + '\'';

			SqlValue keyValue = targetNode.keyValue( resolveKeySource( context ) );
			if ( keyValue == null || keyValue.isNull() ) {
				session.getLog().error( "Missing primary key value for table " + tableName + "." );
			}
			FieldValue value = FieldValue.of( keyValue, valueType );
			// The value is also registered with the session for the key's table, and the
			// result is just that value.
			session.putFieldValue( newTable, value, false );
			result = RecordResult.of( value );
		} //else ignore

		return result;
	}

	@Override
	public Map toMap()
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
}
