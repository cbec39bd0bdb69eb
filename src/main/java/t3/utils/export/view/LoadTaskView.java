package t3.utils.export.view;

/** A view that loads a saved export task into the wizard; an export entry point sets it in its ExportOptions. */
public interface LoadTaskView {
}
