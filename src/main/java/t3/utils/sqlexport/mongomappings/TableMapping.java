package t3.utils.sqlexport.mongomappings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.utils.document.DocumentField;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.TableSchema;

/**
 * Base class for mapping nodes which represent a table-like data unit. Thus, either a table itself or rows in a table.
 */
public abstract class TableMapping extends BaseMapping implements MappingOwner
{
	//the requested table name, which might differ from the name of the resolved table
	private String requestedTableName;
	//the optional mapping which this mapping joins in its parent table rather than creating a separate one itself
	private TableElement parentMapping;
	private TableDescriptor table;
	private PrimaryKeyStrategy primaryKeyStrategy;

	protected TableMapping()
	{
		super();
	}

	/**
	 * Primary key strategies are never shared. The copy gets its own strategy attached to it, and
	 * the name and parent link are copied by reference.
	 */
	protected TableMapping( TableMapping original )
	{
		super( original );

		requestedTableName = original.requestedTableName;
		parentMapping = original.parentMapping;
		if ( original.primaryKeyStrategy != null ) {
			//make own copy and attach it immediately
			primaryKeyStrategy = original.primaryKeyStrategy.copy();
			primaryKeyStrategy.attachTo( this );
		}
	}

	/**
	 * The element whose relationship this is.
	 */
	@Override
	public TableElement getOwner()
	{
		return (TableElement) getParent();
	}

	/**
	 * Attaches this relationship to its element (null detaches it).
	 */
	@Override
	public void setMapping( TableElement owner )
	{
		setParent( owner );
	}

	/**
	 * Whether the relationship gives its element a table of its own; only embedding does not.
	 */
	@Override
	public boolean isLinkTarget()
	{
		return true;
	}

	/**
	 * A non-null default name means the node gets its own table, so any parent link is dropped.
	 * Without one, rows join the owner's parent schema. A new auto-increment key keyed by the
	 * owner's field index is always attached.
	 */
	@Override
	protected void initialize()
	{
		requestedTableName = computeDefaultTableName();
		if ( requestedTableName != null ) {
			parentMapping = null;
		} else {
			parentMapping = getOwner().getParentNode();
		}
		(primaryKeyStrategy = new AutoIncrementMapping( getOwner().getFieldIndex() )).attachTo( this );

	}

	/**
	 * A mapping that the owner has replaced as its relationship reports unbound, so resolveRecord
	 * returns an empty result for it.
	 */
	@Override
	public boolean isBound()
	{
		TableElement parent = getOwner();
		return parent != null && parent.isBound() && parent.getRelationship() == this;
	}

	@Override
	public TableElement getRoot()
	{
		TableElement parent = getOwner();
		if ( parent == null ) {
			return null;
		}

		return parent.getRoot();
	}

	@Override
	public String getRequestedTableName()
	{
		return requestedTableName;
	}

	@Override
	public void setRequestedTableName( String tableName )
	{
		applyRequestedTableName( tableName );
		notifyChanged();
	}

	/**
	 * This node is joined with the specified parent mapping rather than creating a separate table.
	 *
	 * @param targetMapping the parent mapping
	 */
	@Override
	public void setParentMapping( TableElement targetMapping )
	{
		applyParentMapping( targetMapping );
		notifyChanged();
	}

	/**
	 * Get the parent mapping whose table should be used for joining data into, rather than producing a new table.
	 * Null if an own table should be used.
	 *
	 * @return the optional link target mapping
	 */
	@Override
	public TableElement getParentMapping()
	{
		return parentMapping;
	}

	/**
	 * Find the mapping that will own the table where this node is created.
	 */
	@Override
	public TableElement resolveTableOwner()
	{
		// An active node owns its table. Otherwise follow the explicit parent link recursively, or
		// fall back to the owner's parent schema.
		TableElement self = getOwner();

		if ( isLinkTarget() ) {
			return self;
		}

		TableElement parentMapping = getParentMapping();
		if ( parentMapping == null ) {
			parentMapping = self.getParentNode();
		}
		if ( parentMapping == null || parentMapping.getRelationship() == null ) {
			return parentMapping;
		}
		return parentMapping.getRelationship().resolveTableOwner();
	}

	/**
	 * Get the actual table assigned to this mapping.
	 */
	@Override
	public TableDescriptor getTable()
	{
		return table;
	}

	/**
	 * A requested name and a parent link are exclusive. Inactive nodes ignore the name and keep
	 * their current state.
	 */
	protected void applyRequestedTableName( String tableName )
	{
		if ( !isLinkTarget() ) { //can't define a table name for an inactive node
			return;
		}
		requestedTableName = tableName;
		parentMapping = null;
	}

	/**
	 * The requested name is cleared even when the target is not among getPossibleParents. In that
	 * case the previous parent link stays.
	 */
	protected void applyParentMapping( TableElement targetMapping )
	{
		requestedTableName = null;
		if ( getPossibleParents().contains( targetMapping ) ) {
			parentMapping = targetMapping;
		}
	}

	/**
	 * Build the default table name from the path of the owning mapping.
	 */
	protected String computeDefaultTableName()
	{
		return getOwner().buildNamePath( "_", null );
	}

	@Override
	public PrimaryKeyStrategy getPrimaryKeyStrategy()
	{
		return primaryKeyStrategy;
	}

	@Override
	public void setPrimaryKeyStrategy( PrimaryKeyStrategy primaryKeyStrategy )
	{
		//detach the replaced strategy
		if ( this.primaryKeyStrategy != null && this.primaryKeyStrategy != primaryKeyStrategy ) {
			this.primaryKeyStrategy.attachTo( null );
		}
		this.primaryKeyStrategy = primaryKeyStrategy;
		if ( this.primaryKeyStrategy != null ) {
			this.primaryKeyStrategy.attachTo( this );
		}
		notifyChanged();
	}

	/**
	 * Get the possible nodes which this node can indicate as a parent mapping, in order to join into their tables rather than creating an own table. By default this returns an empty list, implementations should indicate their valid parent nodes in their respective traversal hierarchy.
	 */
	@SuppressWarnings( "rawtypes" )
	@Override
	public List getPossibleParents()
	{
		return Collections.emptyList();
	}

	/**
	 * (Optionally) resolve the assigned specific table name from the attached parents hierarchy. Might return null if no specific table is assigned, which should just result in the default table name of the parent mapping, if any.
	 *
	 * @param affected preparation stage collector
	 */
	protected TableDescriptor resolveTable( List affected )
	{
		// Without an owner or document field the previously resolved table is returned unchanged
		// and nothing is reported.
		TableElement owner = getOwner();
		if ( owner == null || owner.getDocumentField() == null ) {
			return table;
		}

		TableDescriptor parent = null;
		TableSchema match = owner.getDocumentField();

		boolean active = isLinkTarget();
		// Priority: requested name (only while active), then explicit parent link, then the
		// owner's parent schema, else null.
		if ( requestedTableName != null && active ) {
			parent = match.findTable( requestedTableName );
		} else if ( parentMapping != null ) {
			parent = parentMapping.getRelationshipDef();
		} else if ( owner.getParentNode() != null ) {
			parent = owner.getParentNode().getRelationshipDef();
		}

		// The strategy can be null after loading a map with a missing or unknown key type, so it
		// is recreated here.
		if ( primaryKeyStrategy == null ) {
			(primaryKeyStrategy = new AutoIncrementMapping( owner.getFieldIndex() )).attachTo( this );
		}

		// The owner is reported only when the resolved table changes. Two nulls count as
		// unchanged.
		if ( !Objects.equals( table, parent ) ) {
			affected.add( getOwner() );
		}

		table = parent;

		primaryKeyStrategy.collectChanges( affected );

		return table;
	}

	/**
	 * Clear any links to table objects.
	 */
	protected void clearTable()
	{
		// Inactive nodes neither release nor clear their table link.
		if ( !isLinkTarget() ) {
			return;
		}

		if ( table != null ) {
			table.release();
		}

		table = null;
	}

	protected TableDescriptor getParentTable()
	{
		TableElement parent = getOwner();
		if ( parent.getParentNode() == null ) {
			return null;
		} else {
			return parent.getParentNode().getRelationshipDef();
		}
	}

	@Override
	public void collectPrimaryKeys( List toMap )
	{
		// Requires a strategy, as set by initialize, resolveTable or a successful load.
		if ( primaryKeyStrategy != null ) {
			primaryKeyStrategy.collectKeys( toMap );
		}
	}

	/**
	 * Final, so no subclass can skip the bound check before resolving content.
	 */
	@Override
	public final RecordResult resolveRecord( SqlRecordSession stepSession, DocumentField row )
	{
		if ( !isBound() ) {
			return RecordResult.empty();
		}

		return buildRecord( stepSession, row );
	}

	protected RecordResult resolveBoundRecord( SqlRecordSession session, DocumentField data )
	{
		RecordResult result = RecordResult.empty();

		//check for having a primary key strategy to create a primary key record here
		PrimaryKeyStrategy owner = getPrimaryKeyStrategy();
		// Only active nodes contribute a primary key record.
		if ( isLinkTarget() && owner != null ) {
			result = owner.resolveRecord( session, data );
		}

		return result;
	}

	/**
	 * Notify the attached owning structure about relevant changes that will alter its state, implement preparation and export behavior.
	 */
	protected void notifyChanged()
	{
		TableElement parent = getOwner();
		if ( parent != null ) {
			parent.notifyChanged();
		}
	}

	@Override
	public Map toMap()
	{
		Map map = new HashMap<>();

		map.put( "requestedTableName", requestedTableName );

		if ( parentMapping != null ) {
			// Stored as a 1-based level string counted upwards from the owner. An ancestor not
			// found is stored as "0".
			map.put( "parentMappingToInheritTableFromLevel", Integer.toString( indexOfMapping( parentMapping ) ) );
		}

		// Requires a non-null strategy.
		if ( primaryKeyStrategy != null ) {
			map.put( "primaryKeyStrategy", primaryKeyStrategy.toMap() );
		}

		return map;
	}

	@Override
	protected void loadFromMap( Map map )
	{
		requestedTableName = (String) map.get( "requestedTableName" );

		TableElement parentMapping = null;
		String levelIndexStr = (String) map.get( "parentMappingToInheritTableFromLevel" );
		if ( levelIndexStr != null ) {
			try {
				int index = Integer.parseInt( levelIndexStr );
				// Level 0 means not found and level 1 is the owner itself, so only ancestors from
				// level 2 up are restored. A malformed number leaves no parent link.
				if ( index > 1 ) { //try to look up the linked mapping
					parentMapping = mappingAtLevel( index );
				}
			} catch ( NumberFormatException e1 ) {
				//can't decode upwards level
			}
		}
		this.parentMapping = parentMapping;

		PrimaryKeyStrategy primaryKeyStrategy = null;
		Map pkMap = (Map) map.get( "primaryKeyStrategy" );
		if ( pkMap != null ) {
			// An unknown type yields null. resolveTable then recreates an auto-increment key.
			primaryKeyStrategy = PrimaryKeyStrategy.createStrategy( this, pkMap );
		}
		this.primaryKeyStrategy = primaryKeyStrategy;
	}

	/**
	 * Get the 1-based level of the specified mapping upwards from the owner, or 0 if not found.
	 */
	protected int indexOfMapping( TableElement query )
	{
		int level = 0;

		TableElement pointer = getOwner();
		while ( pointer != null ) {
			++level;
			if ( pointer == query ) {
				return level;
			}

			pointer = pointer.getParentNode();
		}

		return 0;
	}

	protected TableElement mappingAtLevel( int index )
	{
		int level = 0;

		TableElement pointer = getOwner();
		while ( pointer != null ) {
			++level;
			if ( level == index ) {
				return pointer;
			}

			pointer = pointer.getParentNode();
		}

		return null;
	}

	/**
	 * Attached before loading so loadFromMap can resolve stored levels through getOwner.
	 */
	protected static TableMapping initMapping( TableElement parent, TableMapping mapping, Map config )
	{
		mapping.setMapping( parent );
		mapping.loadFromMap( config );
		return mapping;
	}

	public static TableMapping createMapping( TableElement parent, Map map )
	{
		// A missing or unknown type makes valueOf throw. Any type not handled below returns null.
		RelationshipType type = RelationshipType.valueOf( (String) map.get( "type" ) );

		switch ( type ) {
		case EMBED:
			return EmbedMapping.create( parent, map );
		case LINK_ON_CHILD:
			return LinkOnChildMapping.fromMap( parent, map );
		case LINK_ON_PARENT:
			return LinkOnParentMapping.fromMap( parent, map );
		case DETACH:
			return DetachMapping.fromMap( parent, map );
		}

		return null;
	}

}
