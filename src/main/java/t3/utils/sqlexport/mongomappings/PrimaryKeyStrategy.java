package t3.utils.sqlexport.mongomappings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentField;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.ValueType;

/**
 * Definition of a primary key record in the resulting mapped table.
 */
public abstract class PrimaryKeyStrategy extends BaseMapping
{
	/**
	 * Declared before primaryKeyName, whose initializer reads it.
	 */
	public final String defaultPrimaryKeyName = "ID";
	private String primaryKeyName = defaultPrimaryKeyName;

	public PrimaryKeyStrategy()
	{}

	public PrimaryKeyStrategy( PrimaryKeyStrategy original )
	{
		super( original );

		primaryKeyName = original.primaryKeyName;
	}

	public abstract PrimaryKeyStrategy copy();

	/**
	 * The relationship that uses this strategy.
	 */
	public MappingOwner getOwner()
	{
		return (MappingOwner) getParent();
	}

	/**
	 * Attaches the strategy to its relationship (null detaches it).
	 */
	public void attachTo( MappingOwner owner )
	{
		setParent( owner );
	}

	/**
	 * Bound only while the owner is bound and still uses this exact strategy.
	 */
	@Override
	public boolean isBound()
	{
		MappingOwner parent = getOwner();
		return parent != null && parent.isBound() && parent.getPrimaryKeyStrategy() == this;
	}

	@Override
	public TableElement getRoot()
	{
		MappingOwner parent = getOwner();
		if ( parent == null ) {
			return null;
		}

		return parent.getRoot();
	}

	@Override
	protected void initialize()
	{}

	/**
	 * Get the requested primary key name.
	 */
	public String getPrimaryKeyName()
	{
		return primaryKeyName;
	}

	/**
	 * Set the requested column name for the primary key column.
	 *
	 * @param primaryKeyName
	 */
	public void setPrimaryKeyName( String primaryKeyName )
	{
		applyPrimaryKeyName( primaryKeyName );
		notifyChanged();
	}

	protected void applyPrimaryKeyName( String primaryKeyName )
	{
		this.primaryKeyName = primaryKeyName;
	}

	/**
	 * Notify the attached owning structure about relevant changes that will alter its state, implement preparation and export behavior.
	 */
	protected void notifyChanged()
	{
		MappingOwner parent = getOwner();
		// Only TableMapping owners are notified. Other owners receive no change signal.
		if ( parent instanceof TableMapping ) {
			((TableMapping) parent).notifyChanged();
		}
	}

	/**
	 * Get the type of the primary key.
	 */
	public abstract ValueType getPrimaryKeyType();

	@Override
	public final RecordResult resolveRecord( SqlRecordSession stepSession, DocumentField row )
	{
		if ( !isBound() ) {
			return RecordResult.empty();
		}

		return buildRecord( stepSession, row );
	}

	/**
	 * Collect the primary key data for the owning table.
	 *
	 * @param toMap
	 */
	protected abstract void collectKeys( List toMap );

	@Override
	protected abstract RecordResult buildRecord( SqlRecordSession stepSession, DocumentField row );

	@Override
	public Map toMap()
	{
		Map map = new HashMap<>();
		map.put( "requestedPrimaryKeyName", primaryKeyName );
		return map;
	}

	@Override
	protected void loadFromMap( Map map )
	{
		// A missing key yields null, not the default "ID".
		primaryKeyName = (String) map.get( "requestedPrimaryKeyName" );
	}

	/**
	 * Create a primary key strategy from the specified config map.
	 *
	 * @param parent the mapping parent
	 * @param map the mapping config
	 */
	public static PrimaryKeyStrategy createStrategy( MappingOwner parent, Map map )
	{
		// A missing or unknown type returns null, and callers must handle that.
		PrimaryKeyStrategy result = null;
		String type = (String) map.get( "type" );
		if ( "AUTOMATIC".equals( type ) ) {
			result = AutoIncrementMapping.fromMap( parent, map );
		} else if ( ReferencePrimaryKey.TYPE_REFERENCE.equals( type ) ) {
			result = ReferencePrimaryKey.fromMap( parent, map );
		}

		return result;
	}

	@Override
	public MappingCopy getCopyBase()
	{
		return copy();
	}

}
