package t3.utils.plan;

/**
 * One drawn element of a plan stage. A stage's views end with the one marked last, which stands
 * for the whole stage in the drawing.
 */
public abstract class ExplainWidget {

    private boolean last;

    /**
     * One-way: once marked, a widget stays last.
     */
    public void markLast() {
        last = true;
    }

    public boolean isLast() {
        return last;
    }
}
