/*
 * One log entry stamped with its creation time, holding a type, text and optional field path and
 * table type. toString renders it as a single line.
 */
package t3.utils.sqlexport.mongomappings;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class SqlRecordSession$Log$Message {
	/**
	 * Formats in the system default time zone, to the second.
	 */
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
			.withZone(ZoneId.systemDefault());
	/**
	 * The width of the longest type name (INFO 4, WARNING 7, ERROR 5, so 7), keeping the message
	 * column aligned; the fallback of 10 applies only if the enum were empty.
	 */
	private static final int TYPE_WIDTH = Arrays.stream(SqlRecordSession$Log$Message$Type.values()).map(Enum::name)
			.mapToInt(String::length).max().orElse(10);
	
	private SqlRecordSession$Log$Message$Type type;
	private Instant timestamp;
	private String message;
	private String name;
	private String tableType;
	
	public SqlRecordSession$Log$Message(SqlRecordSession$Log$Message$Type type, String message, String name, String tableType) {
		this.type = type;
		this.timestamp = Instant.now();
		this.message = message;
		this.name = name;
		this.tableType = tableType;
	}
	
	public SqlRecordSession$Log$Message$Type getType() {
		return type;
	}

	public Instant getTimestamp() {
		return timestamp;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getTableType() {
		return tableType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(FORMATTER.format(timestamp));
		sb.append(" ");
		sb.append(StringUtils.rightPad(type.name(), TYPE_WIDTH, ' '));
		sb.append(" ");
		// For INFO, name "a.b", tableType "T" and message "bad", the output is the time, "INFO"
		// padded to 7, then "'a.b', 'T': bad". With neither name nor table type, the message
		// follows the padded type directly with no colon.
		boolean prefix = false;
        if (name != null) {
        	sb.append("'" + name + "'");
        	prefix = true;
        }
        if (tableType != null) {
        	if (prefix)
        		sb.append(", ");
        	sb.append("'" + tableType + "'");
        	prefix = true;
        }
        if (prefix) {
        	sb.append(": ");
        }
        sb.append(message);
        return sb.toString();
	}

}
