package t3.tasks;

/**
 * The size a task list asks for: a width and a height hint (0: no hint) and the number of rows
 * to show (0: no hint).
 */
public final class SizeHint {

    private final int width;
    private final int height;
    private final int rows;

    private SizeHint(int width, int height, int rows) {
        this.width = width;
        this.height = height;
        this.rows = rows;
    }

    /**
     * Values are kept as given, without checks; of(0, 0, 10) asks only for ten rows.
     */
    public static SizeHint of(int width, int height, int rows) {
        return new SizeHint(width, height, rows);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRows() {
        return rows;
    }
}
