package t3.utils.analytics;

import t3.utils.common.model.types.UsageSource;
import t3.utils.common.model.types.UsageTrigger;

/**
 * Records which features are used. Usage tracking goes nowhere in this program: this is a plain
 * no-op stand-in that keeps nothing and sends nothing, so every method simply returns.
 */
public final class UsageTracker {

    /**
     * The only instance, since the constructor is private.
     */
    public static final UsageTracker INSTANCE = new UsageTracker();

    private UsageTracker() {
    }

    public void logOpenedMongoAtlasLinkFromQuickstartPage() {
        // not tracked
    }

    public void logOpenedConnectionFromQuickstartPage() {
        // not tracked
    }

    public void logRefreshServerResourcesClicked() {
        // not tracked
    }

    public void logQueryProfilerFromShellMenuCollection() {
        // not tracked
    }

    public void logQueryProfilerFromShellMenuDatabase() {
        // not tracked
    }

    public void logQueryProfilerOpenInCollectionTab() {
        // not tracked
    }

    public void logQueryProfilerOpenInAggregationEditor() {
        // not tracked
    }

    public void logQueryProfilerOpenInIntelliShell() {
        // not tracked
    }

    /**
     * The source is ignored, like every argument here.
     */
    public void logValidatorOpen(final String source) {
        // not tracked
    }

    public void logBookmarkApplied(final UsageSource source, final UsageTrigger trigger) {
        // not tracked
    }

    /** Runs the dialog that adds a bookmark (a saved query); its answer, whether one was added, is not tracked. */
    public void logBookmarkAdded(final t3.utils.usage.events.values.Screen screen, final t3.utils.usage.events.values.Trigger trigger,
            final java.util.function.BooleanSupplier dialog) {
        // The supplier must still be called, because it runs the dialog itself. Its answer is
        // discarded.
        dialog.getAsBoolean();
    }

    public void logInlineEditStarted() {
        // not tracked
    }

    /**
     * TaskScheduler calls this before every scheduled run; nothing is recorded.
     */
    public void logRunTaskUnits(final String taskType, final String action, final boolean scheduled) {
        // not tracked
    }
}
