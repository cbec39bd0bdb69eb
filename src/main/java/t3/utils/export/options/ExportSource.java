/*
 * Names the kind of data an export draws from: the whole collection, a query, query results or
 * selected documents.
 */
package t3.utils.export.options;

public enum ExportSource {
	ENTIRE_COLLECTION,
	QUERY,
	QUERY_RESULTS,
	SELECTED_DOCS,
}
