package t3.utils.plan.ui;

/**
 * Plan view with the title and some text
 */
public class TitledTextPlanView extends PlanNodeBase {
    /**
     * Only '\n' is replaced in the title; '\r' and the text itself keep their line breaks.
     */
    private String title;
    private String text;

    public TitledTextPlanView(String title, String text) {
        // Replace new lines in title with spaces
        this.title = title.replace('\n', ' ');
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
