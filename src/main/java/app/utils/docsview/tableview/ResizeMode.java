package app.utils.docsview.tableview;

/**
 * How the documents table sizes its columns: Off keeps the widths the user gives them, Content
 * fits them to their content on every load.
 */
public enum ResizeMode {
    /**
     * The widget's auto-size is on for every mode but Off.
     */
    Off, Content;

    public boolean isOff() {
        return this == Off;
    }
}
