package t3.utils.explain;

import java.util.ArrayList;
import java.util.List;

import t3.utils.plan.ExplainWidget;
import t3.utils.plan.ResourcePlanStage;
import t3.utils.plan.ui.ResourcePlanView;

/**
 * The base of the stage views: one step of the drawn plan over a wrapped plan stage, with its
 * title, work, statistics and help page.
 */
public abstract class StageStep extends ExplainWidget {

    private final Stage wrappedStage;

    protected StageStep(Stage wrappedStage) {
        this.wrappedStage = wrappedStage;
    }

    public Stage getWrappedStage() {
        return wrappedStage;
    }

    /** The work the step did; by default the documents it passed on. */
    public long getWorkUnits() {
        // Subclasses whose work is keys or documents examined override this.
        return wrappedStage.getNReturned();
    }

    /** By default the documents returned and, when reported, the works of the stage. */
    public StageStats getStats() {
        List<String> lines = new ArrayList<>();
        // Added even when the value is -1.
        lines.add("Returned: " + wrappedStage.getNReturned());
        // The Works line is left out when not reported (-1). With 12 works, the lines are
        // "Returned: n" and "Works: 12".
        if (wrappedStage.getWorks() >= 0) {
            lines.add("Works: " + wrappedStage.getWorks());
        }
        return new StageStats(wrappedStage.getDisplayName(), lines);
    }

    /** Whether the step must have all its input before it passes anything on. */
    public boolean isBlocking() {
        // Stages that gather all input first, such as a sort, override this to return true.
        return false;
    }

    public abstract String getTitle();

    /** The class path of the step's help page (markdown). */
    protected abstract String getDocumentPath();

    /** The help page of the step, titled by the step. */
    public ResourcePlanView loadDescription() {
        // A one-off ResourcePlanStage that overrides getType and getResourcePath. The examined
        // keys and documents pass through as the wrapped stage reports them.
        return new ResourcePlanStage(getTitle(), wrappedStage.getKeysExamined(), wrappedStage.getDocsExamined()) {
            @Override
            public String getType() {
                return getTitle();
            }

            @Override
            protected String getResourcePath() {
                return getDocumentPath();
            }
        }.loadDescription();
    }
}
