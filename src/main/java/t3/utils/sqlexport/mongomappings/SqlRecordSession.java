package t3.utils.sqlexport.mongomappings;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import app.utils.document.Document2;
import app.utils.document.DocumentField;
import t3.sqlnosql.tosql.SqlValue;
import t3.sqlnosql.tosql.SqlValueConverter;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

/**
 * Для упрощения выполнения алгоритма конвертации в преобразовании по частям используется
 * временное хранение состояния. 
 * Экземпляр класса используется: 
 * <ul><li>для хранения значений полей записей;<li>
 * для хранения процесса конвертации;</li>
 * <li>для записи сообщений о проблемах преобразования.</li></ul>
 */
public class SqlRecordSession {
	
	/** Максимальное число сохраняемых в сессии сообщений  ({@value }) */
	public static int MAX_LOG_SIZE = 65536;
	
	/**
	 * The session name appears only through getName; log lines take their names from the open
	 * scopes.
	 */
	private final String name;
	private SqlRecordSession$State state;
	private SqlRecordSession$Log log;
	/** пары имен: путь поля и имя текущей таблицы */
	private Deque scopes;
	/** значения конвертируемых полей, отнесенные к колонке. */
	private final Map fieldValues;
	/** значения полей, заданные явно */
	private final Map explicitFieldValues = new HashMap<>();
	/** внешние значения по имени колонки */
	private final Map externalValues;
	/** получатель готовых строк таблиц */
	private BiConsumer<TableDescriptor, List<FieldValue>> rowSink;

	/**
	 * 
	 * @param name имя сессии
	 */
	public SqlRecordSession(String name, Map externalValues) {
		// Without a log file, messages are kept only in memory.
		this.name = name;
		state = SqlRecordSession$State.INITIALIZED;
		log = new SqlRecordSession$Log(this);
		scopes = new ArrayDeque<>();
		fieldValues = new HashMap<>();
		this.externalValues = externalValues != null ? externalValues : new HashMap<>();
	}
	
	public SqlRecordSession(String name, File logFile, Map externalValues) {
		this.name = name;
		state = SqlRecordSession$State.INITIALIZED;
		log = new SqlRecordSession$Log(this, logFile);
		scopes = new ArrayDeque<>();
		fieldValues = new HashMap<>();
		this.externalValues = externalValues != null ? externalValues : new HashMap<>();
	}
	
	/**
	 * Sets the receiver of the rows that the mappings complete (table and values).
	 */
	public void setRowSink(BiConsumer<TableDescriptor, List<FieldValue>> rowSink) {
		this.rowSink = rowSink;
	}
	
	/**
	 * Hands a completed row to the receiver; a column given twice keeps its last value.
	 */
	public void emitRow(TableDescriptor table, List<FieldValue> values) {
		Map<ValueType, FieldValue> byColumn = new LinkedHashMap<>();
		for (FieldValue value : values) {
			byColumn.put(value.getColumn(), value);
		}
		if (rowSink != null) {
			rowSink.accept(table, new ArrayList<>(byColumn.values()));
		}
	}
	
	
	
	/** 
	 * Завершает сессию. 
	 * Переводит состояние в DONE, закрывает файл лога.
	 */
	public void close() {
		this.state = SqlRecordSession$State.DONE;
		log.close();
	}

	public String getName() {
		return name;
	}

	public SqlRecordSession$State getState() {
		return state;
	}
	
	public void setState(SqlRecordSession$State state) {
		this.state = state;
	}

	public SqlRecordSession$Log getLog() {
		return log;
	}

	/**
	 * При проходе по узлам коллекции ведет список открытых объектов и полей. <br>
	 * Текущей является таблица, на которую отображен последний объект или поле
	 * @return текущая таблица
	 */
	protected String getCurrentType() {
		// The top of the stack is the most recently opened scope. Null when no scope is open, i.e.
		// before the first pushScope or after every scope is popped.
		return scopes.isEmpty()? null : ((AbstractLabelProvider) scopes.peek()).type;
	}

	/**
	 * @return путь поля последней открытой области или null
	 */
	protected String getCurrentName() {
		return scopes.isEmpty()? null : ((AbstractLabelProvider) scopes.peek()).name;
	}
	
	/**
	 * Values converted in this session take precedence over external ones. An external value is
	 * looked up by column name and wrapped with the data type of the given value type. Returns
	 * null when neither source has the column.
	 */
	public FieldValue getFieldValue(TableDescriptor column, ValueType value) {
		if (fieldValues.containsKey(column)) {
			return (FieldValue) fieldValues.get(column);
		}
		if (value != null && externalValues.containsKey(column.getName())) {
			return FieldValue.of(new SqlValue(value.getSqlType(),
					SqlValueConverter.convertValue(value.getSqlType(), externalValues.get(column.getName()))), value);
		}
		return null;
	}
	
	public void putFieldValue(TableDescriptor column, FieldValue value, boolean explicit) {
		// Every value goes into the general map. Explicit ones are also kept separately, so a
		// later non-explicit put replaces the general entry but leaves the explicit one.
		fieldValues.put(column, value);
		if (explicit)
			explicitFieldValues.put(column, value);
	}
	
	public Map getExplicitFieldValues() {
		return explicitFieldValues;
	}
	
	/**
	 * Открывает область узла. Имя таблицы берется из идентификатора документа,
	 * иначе остается текущим.
	 * @param node узел отображения
	 * @param model элемент документа
	 */
	public void pushScope(MappingCopy node, DocumentField model) {
		// Opening any scope marks the session as running.
		state = SqlRecordSession$State.RUNNING;
		String fieldPath = null;
		if (node instanceof TableElement) {
			// The field path stays null for nodes that are not table elements.
			fieldPath = ((TableElement)node).getPath(".");
		}
		// The table is inherited from the enclosing scope unless the model is a document. In that
		// case the document id, formatted and turned into an identifier, names the table.
		String type = getCurrentType();
		if (model instanceof Document2 && ((Document2)model).getIdElement() != null) {
			type = String.valueOf(SqlValueConverter.convertValue(t3.sqlnosql.tosql.SqlType.VARCHAR,
					((Document2)model).getIdValue()));
		}
		scopes.push(new AbstractLabelProvider(fieldPath, type));
	}
	
	public void popScope() {
		// Must pair with pushScope; ArrayDeque.pop throws NoSuchElementException on an empty
		// stack.
		scopes.pop();
	}
	
}
