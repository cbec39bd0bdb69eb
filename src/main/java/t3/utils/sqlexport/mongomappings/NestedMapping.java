package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.model.ParentInfo;

/**
 * A mapping which should be contained within its own table, but a field or an embedded document is used as the interface to reference that table. If a field reference is used, the value of the field must then be matched against the primary key of the embedded document table.
 */
public abstract class NestedMapping extends MappingNode implements TypeMapping
{
	public NestedMapping( ParentInfo parent )
	{
		super( parent );
	}

	public NestedMapping( NestedMapping original )
	{
		super( original );
	}

	@Override
	public void visit( EmbedTarget embedTarget )
	{
		setRelationship( embedTarget );
		notifyChanged();
	}

	protected void applyEmbedFrom( NestedMapping original )
	{
		MappingOwner relation = original.getRelationship();
		if ( relation != null ) {
			setRelationship( relation.copyOwner() );
		}
	}

	/**
	 * A nested owner hands over its embed source. Any other owner gives this node a fresh
	 * LinkOnChildMapping.
	 */
	@Override
	protected void setOwner( TableElement owner )
	{
		if ( owner instanceof NestedMapping ) {
			applyEmbedFrom( (NestedMapping) owner );
		} else {
			setRelationship( new LinkOnChildMapping() );
		}
	}
}
