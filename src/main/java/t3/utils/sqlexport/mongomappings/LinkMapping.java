package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.fields.ParentInfo;
import t3.utils.sqlexport.tables.ValueType;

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
	public void setLinkTarget( EmbedLink linkDef )
	{
		attach( linkDef );
		notifyChanged();
	}

	/**
	 * An original without a relationship leaves this mapping unattached.
	 */
	protected void applyLinkFrom( LinkMapping original )
	{
		MappingOwner relation = original.getRelationship();
		if ( relation != null ) {
			attach( relation.getEmbedSource() );
		}
	}

	/**
	 * A link owner hands over its embed source. Any other owner gives this node a fresh
	 * EmbedMapping.
	 */
	@Override
	protected void setOwner( MongoMapping owner )
	{
		if ( owner instanceof LinkMapping ) {
			applyLinkFrom( (LinkMapping) owner );
		} else {
			attach( new EmbedMapping() );
		}
	}
}
