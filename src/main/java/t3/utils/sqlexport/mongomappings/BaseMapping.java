/*
 * Keeps a mapping's parent link and runs initialize once, when a non-null parent is assigned to a
 * node that had none. Subclasses supply binding, record building and map loading and saving.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentField;
import t3.utils.sqlexport.sql.RecordResult;

/**
 * Базовая реализация MappingCopy, хранящая родителя.
 */
public abstract class BaseMapping implements MappingCopy {
	private MappingCopy parent;
		
	public BaseMapping() {
	}
	
	/**
	 * The copy starts with the same parent reference, so a later setParent on the copy does not
	 * call initialize.
	 */
	public BaseMapping(BaseMapping base) {
		this.parent = base.parent;
	}
	
	/**
	 * Вызывается при первом назначении родителя
	 */
	protected abstract void initialize();
	
	@Override
	public MappingCopy getParent() {
		return parent;
	}

	@Override
	public void setParent(MappingCopy parent) {
		// If the parent is set to A, then null, then B, initialize runs again for B, because the
		// null assignment cleared the flag.
		boolean hasBeenIncorporated = (this.parent != null);
		this.parent = parent;
		if (this.parent != null && !hasBeenIncorporated) {
			initialize();
		}
	}
	
	@Override
	public abstract boolean isBound();
	
	/**
	 * When unbound, the result is an empty new list; otherwise the root fills it through
	 * collectChanges.
	 */
	public List getChildren() {
		List list = new ArrayList<>();
		if (isBound()) {
			getRoot().collectChanges(list);
		}
		return list;
	}
	
	
	public abstract RecordResult resolveRecord(SqlRecordSession session, DocumentField datum);
	
	protected abstract RecordResult buildRecord(SqlRecordSession session, DocumentField datum);
	
	protected abstract Map toMap();
	
	protected abstract void loadFromMap(Map map);
	
}
