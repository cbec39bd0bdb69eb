/*
 * Collects conversion messages. Each info, warning or error call records the session's current
 * field path and table type, keeps the entry in a bounded in-memory list, updates the totals and
 * echoes the line to an optional file. Totals keep growing after old entries are dropped, so
 * getCount can exceed the size of getMessages. close flushes and releases the file.
 */
package t3.utils.sqlexport.mongomappings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.pmw.tinylog.Logger;

/** 
 * Лог конвертации, хранит сообщения, пишет лог в файл. 
 * Сохраняются только последние сообщения. 
 */
public class SqlRecordSession$Log {
	// сессия создает лог
	private final SqlRecordSession session;
	/** сохраняемые сообщения */
	private final List messages;
	/** запись в файл */
	private PrintWriter writer;
	/** всего сообщений */
	private long count;
	/** всего сообщений по типу */
	private long[] countsByType;

	
	/**
	 * Without a file, write skips output and entries stay only in memory.
	 */
	public SqlRecordSession$Log(SqlRecordSession session) {
		this.writer = null;
		this.session = session;
		this.messages = new LinkedList<>();
		this.count = 0L;
		// One counter per message type, indexed by ordinal.
		this.countsByType = new long[SqlRecordSession$Log$Message$Type.values().length];
	}
	
	public SqlRecordSession$Log(SqlRecordSession session, File logFile) {
		this.writer = null;
		this.session = session;
		this.messages = new LinkedList<>();
		this.count = 0L;
		this.countsByType = new long[SqlRecordSession$Log$Message$Type.values().length];
		
		if (logFile != null) {
			openFile(logFile);
		}
	}
	
	/**
	 * Missing parent directories are created, and FileWriter replaces any existing file. On
	 * IOException the writer stays null, so logging continues in memory only.
	 */
	private void openFile(File logFile) {
		if (logFile.getParentFile() != null)
			logFile.getParentFile().mkdirs();
		try {
			writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
		} catch (IOException e) {
			Logger.error("Failed to write to export log");
		}
	}
	
	/**
	 * Общее число сообщений
	 * @return общее число сообщений
	 */
	public long getCount() {
		return count;
	}
	
	/**
	 * Число WARNING сообщений
	 * @return число WARNING сообщений
	 */
	public long getWarningCount() {
		return countsByType[SqlRecordSession$Log$Message$Type.WARNING.ordinal()];
	}
	
	/**
	 * Получение всех сообщений (последние из списка)
	 * @return сообщения
	 */
	public List getMessages() {
		// Returns the live list, which later log calls keep trimming and appending.
		return messages;
	}

	public void info(String message) {
		log(SqlRecordSession$Log$Message$Type.INFO, message);
	}
	
	public void warning(String message) {
		log(SqlRecordSession$Log$Message$Type.WARNING, message);
	}
	
	public void error(String message) {
		log(SqlRecordSession$Log$Message$Type.ERROR, message);
	}
	
	/**
	 * The lock covers trimming, adding, counting and writing, so the list, the counters and the
	 * file stay in step across threads.
	 */
	private void log(SqlRecordSession$Log$Message$Type type, String message) {
		synchronized (this) {
			// Drops the oldest entries until there is room. At the default 65536, the 65537th
			// message evicts the first. The loop also shrinks the list if MAX_LOG_SIZE is lowered.
			while (messages.size() >= SqlRecordSession.MAX_LOG_SIZE)
				messages.remove(0);
			String name = session.getCurrentName();
			String tableType = session.getCurrentType();
			SqlRecordSession$Log$Message msg = new SqlRecordSession$Log$Message(type, message, name, tableType);
			messages.add(msg);
			count++;
			countsByType[type.ordinal()]++;
			write(msg);
		}
	}
	
	private void write(SqlRecordSession$Log$Message msg) {
		// Output is buffered, so lines may not reach the file until close.
		if (writer != null) 
			writer.println(msg.toString());
	}
	
	public void close() {
		if (writer != null)
			writer.close();
	}


}
