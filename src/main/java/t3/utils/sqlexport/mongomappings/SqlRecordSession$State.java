package t3.utils.sqlexport.mongomappings;

import app.utils.ColumnKind;

/**
 * Состояние сессии преобразования документа
 */
public enum SqlRecordSession$State implements ColumnKind {
	
	/** инициализирована, преобразование еще не начато */ 
	INITIALIZED,
	/** выполняется */
	RUNNING,
	/** завершена */
	DONE
	
}
