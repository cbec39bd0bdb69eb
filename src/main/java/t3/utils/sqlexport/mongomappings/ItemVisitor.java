/*
 * Column mapping that, when visited with an object type, takes that EmbedTarget as its
 * relationship and then notifies listeners.
 */
package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.sql.ValueType;

/**
 * Отображение колонки, получающее уведомление о типе объекта
 */
public abstract class ItemVisitor extends ColumnMapping implements TypeMapping {
	

	public ItemVisitor(ParentInfo field) {
		super(field);
	}
	
	@Override
	public abstract ValueType getValueType();
	
	
	@Override
	public void visit(EmbedTarget object) {
		// The relationship is set before notifyChanged, so listeners see the new one.
		setRelationship(object);
		notifyChanged();
	}

}
