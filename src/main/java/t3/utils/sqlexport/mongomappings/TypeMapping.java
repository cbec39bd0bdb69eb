package t3.utils.sqlexport.mongomappings;

/**
 * Узел, получающий уведомление о типе объекта
 */
public interface TypeMapping {
	
	/**
	 * Посетитель уведомляет о принадлежности к типу объекта
	 * @param object тип объекта
	 */
	void visit(EmbedTarget object);


}
