package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.sql.ValueType;

/**
 * A mapping to produce a column in the parent table with a value based on a nested object entry.
 */
public abstract class LinkMapping extends ColumnMapping implements LinkOwner
{
	public LinkMapping( ParentInfo parent )
	{
		super( parent );
	}

	public LinkMapping( LinkMapping original )
	{
		super( original );

		applyLinkFrom( original );
	}

	/**
	 * Get the sql value representation for this mapping.
	 */
	@Override
	public abstract ValueType getValueType();

	@Override
	public void applyLink( EmbedLink linkDef )
	{
		setRelationship( linkDef );
		notifyChanged();
	}

	/**
	 * An original without a relationship leaves this mapping unattached.
	 */
	protected void applyLinkFrom( LinkMapping original )
	{
		MappingOwner relation = original.getRelationship();
		if ( relation != null ) {
			setRelationship( relation.copyOwner() );
		}
	}

	/**
	 * A link owner hands over its embed source. Any other owner gives this node a fresh
	 * EmbedMapping.
	 */
	@Override
	protected void setOwner( TableElement owner )
	{
		if ( owner instanceof LinkMapping ) {
			applyLinkFrom( (LinkMapping) owner );
		} else {
			setRelationship( new EmbedMapping() );
		}
	}
}
