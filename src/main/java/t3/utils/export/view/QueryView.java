package t3.utils.export.view;

/** A view that shows the query whose result is exported; an export entry point sets it in its ExportOptions. */
public interface QueryView {
}
