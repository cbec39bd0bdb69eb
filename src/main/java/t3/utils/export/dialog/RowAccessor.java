/*
 * A view of one row of an export table by index: each getter and setter reads or writes that index
 * in the table's parallel keys, labels, formats and disabled entries.
 */
package t3.utils.export.dialog;

import t3.utils.export.ColumnFormat;

public class RowAccessor {

	final ExportTable table;
	/**
	 * Not range-checked here, so an index outside the table fails when a row value is accessed.
	 */
	private final int index;

	RowAccessor(ExportTable table, int index) {
		this.table = table;
		this.index = index;
	}

	int getIndex() {
		return this.index;
	}

	ExportTable getTable() {
		return this.table;
	}

	public String getKey() {
		return (String)table.keys.get(index);
	}

	ColumnFormat getFormat() {
		return table.formats[index];
	}

	void setFormat(ColumnFormat format) {
		table.formats[index] = format;
	}

	boolean isEnabled() {
		return !table.disabled[index];
	}

	void setEnabled(boolean enabled) {
		// The table stores a disabled flag, so enabling a row writes false.
		table.disabled[index] = !enabled;
	}

	public String getLabel() {
		return (String)table.labels.get(index);
	}

	public void setLabel(String label) {
		table.labels.set(index, label);
	}
}
