package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import app.utils.document.DocumentField;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;

/**
 * Интерфейс элементов отображений, которые создают новые таблицы.
 */
public interface MappingOwner extends MappingCopy {
	
	/**
	 * Создает копию правила
	 * @return копия
	 */
	MappingOwner copyOwner();
	
	/**
	 * Задает запрошенное имя таблицы
	 * @param newName
	 */
	void setRequestedTableName(String newName);

	/**
	 * @return запрошенное имя таблицы или null
	 */
	String getRequestedTableName();
	
	/**
	 * @return узел-владелец
	 */
	TableElement getOwner();
	
	/**
	 * Привязывает правило к узлу-владельцу (null отвязывает).
	 * @param owner узел-владелец
	 */
	void setMapping(TableElement owner);
	
	/**
	 * Устанавливает родительский узел, в таблицу которого пишутся данные
	 * @param el родительский узел
	 */
	void setParentMapping(TableElement el);
	
	/**
	 * @return родительский узел, в таблицу которого пишутся данные, или null
	 */
	TableElement getParentMapping();
	
	/**
	 * @return узел, которому принадлежит таблица этого отношения
	 */
	TableElement resolveTableOwner();
	
	/**
	 * @return таблица
	 */
	TableDescriptor getTable();
	
	/**
	 * @return true, если отношение создает собственную таблицу
	 */
	boolean isLinkTarget();
	
	/**
	 * Стратегия ключа
	 * @return стратегия ключа
	 */
	PrimaryKeyStrategy getPrimaryKeyStrategy();
	
	/**
	 * Сохраняет стратегию ключа
	 * @param pkStrategy новая стратегия
	 */
	void setPrimaryKeyStrategy(PrimaryKeyStrategy pkStrategy);
	
	/**
	 * Возможные родители отображения.
	 */
	List getPossibleParents();
	
	/**
	 * Собирает первичные ключи 
	 * @param keys первичные ключи
	 */
	void collectPrimaryKeys(List keys);
	
	/**
	 * Строит запись 
	 * @param session сессия
	 * @param model элемент документа
	 * @return результат построения записи
	 */
	RecordResult resolveRecord(SqlRecordSession session, DocumentField model);
	
	Map toMap();
	
	/** строковое описание узла */
	
	static String describe(TableElement node) {
		// Example: relationship "orders" and path "a.b" give "orders (from a.b)". A null node
		// gives an empty string.
		return node == null? "" : node.getRelationshipName()  + " (from " + node.getPath(".") + ")";
	}
	
	@Override
	default MappingCopy getCopyBase() {
		// Copies made through MappingCopy go through copyOwner, so an owner's copy base is itself
		// an owner and not the original instance.
		return copyOwner();
	}
	

}
