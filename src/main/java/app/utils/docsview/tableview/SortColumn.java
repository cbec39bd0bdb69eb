package app.utils.docsview.tableview;

import app.utils.ColumnKind;

/**
 * Kinds of table column used for sorting and column behaviour. ArrayValue and Data both count as
 * data columns, and DocumentId is the only id kind.
 */
public enum SortColumn implements ColumnKind {
    DocumentId, ArrayIndex, ArrayValue, Data;


	public boolean isIdColumn() {
		return this == DocumentId;
	}

    public boolean isArrayIndex() {
        return this == ArrayIndex;
    }

    public boolean isDataColumn() {
        return this == Data || this == ArrayValue;
    }

    public boolean isArrayValueColumn() { return this == ArrayValue;}

}
