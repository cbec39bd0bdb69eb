package t3.utils.export.view;

/** A view that shows the current result (cursor) of a query to export; an export entry point sets it in its ExportOptions. */
public interface CursorView {
}
