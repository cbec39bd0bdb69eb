package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

/**
 * Интерфейс для копий отображений, все они имеют родителя.
 */
public interface MappingCopy {
	
	MappingCopy getParent();
	
	/**
	 * BaseMapping runs one-time initialization when the parent goes from null to non-null.
	 */
	void setParent(MappingCopy parent);
	
	boolean isBound();

	TableElement getRoot();

	/**
	 * @return основа для копии
	 */
	MappingCopy getCopyBase();
	
	/**
	 * Собирает изменения (таблицы, колонки, ключи) при подготовке схемы SQL.
	 * @param changes затронутые элементы
	 */
	void collectChanges(List changes);
	
	/**
	 * @param objects область поиска
	 */
	default void setTypeObjects(Map objects) {
		// по умолчанию делать нечего
	}
	
}
