package t3.utils.plan.ui;

/**
 * The help page of a plan stage, read from the program's resources: the stage type as title and
 * the page text.
 */
public class ResourcePlanView extends TitledTextPlanView {

    /**
     * The stage type becomes the title and the resource text the page body.
     */
    public ResourcePlanView(String type, String text) {
        super(type, text);
    }
}
