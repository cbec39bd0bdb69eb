package app.tasks;

/**
 * The widths of the task tree's columns; with schedule and last-modified widths of 0 only the
 * name column is shown.
 */
public class TableLayoutState {

    private final int nameColumnWidth;
    private final int scheduleColumnWidth;
    private final int lastModifiedColumnWidth;

    /**
     * The widths are stored as given, with no range check, and never change afterwards, so a
     * changed layout needs a new instance.
     */
    public TableLayoutState(int nameColumnWidth, int scheduleColumnWidth, int lastModifiedColumnWidth) {
        this.nameColumnWidth = nameColumnWidth;
        this.scheduleColumnWidth = scheduleColumnWidth;
        this.lastModifiedColumnWidth = lastModifiedColumnWidth;
    }

    public int getNameColumnWidth() {
        return nameColumnWidth;
    }

    public int getScheduleColumnWidth() {
        return scheduleColumnWidth;
    }

    public int getLastModifiedColumnWidth() {
        return lastModifiedColumnWidth;
    }
}
