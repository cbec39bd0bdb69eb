package t3.utils.sqlexport.mongomappings;

import app.utils.ColumnKind;

/**
 * Тип сообщения лога
 */
public enum SqlRecordSession$Log$Message$Type implements ColumnKind {
	/** информационное сообщение */
	INFO, 
	/** возможна ошибка */
	WARNING,
	/** ошибка */
	ERROR
}
