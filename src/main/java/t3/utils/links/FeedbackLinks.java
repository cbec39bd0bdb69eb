package t3.utils.links;

/**
 * The web addresses where users send feedback about the program.
 */
public final class FeedbackLinks {
    /**
     * One shared instance; with the constructor private, instance() is the only way to get it.
     */
    private static final FeedbackLinks INSTANCE = new FeedbackLinks();

    private FeedbackLinks() {
    }

    public static FeedbackLinks instance() {
        return INSTANCE;
    }

    /** The feedback page, opened by the toolbar's Feedback button. */
    public String feedbackUrl() {
        return "https://www.product.example/feedback/?utm_medium=toolbar&utm_campaign=inapp";
    }
}
