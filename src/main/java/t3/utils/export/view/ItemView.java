package t3.utils.export.view;

/** A view that shows the documents of one item (a collection or view) to export; an export entry point sets it in its ExportOptions. */
public interface ItemView {
}
