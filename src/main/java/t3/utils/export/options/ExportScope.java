/*
 * Names how much data an export covers: the whole collection, a query, a query result or selected
 * documents.
 */
package t3.utils.export.options;

public enum ExportScope {
	ENTIRE_COLLECTION,
	CURRENT_QUERY,
	CURRENT_QUERY_RESULT,
	SELECTED_DOCUMENTS,
}
