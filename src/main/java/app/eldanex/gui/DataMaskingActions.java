package app.eldanex.gui;

import app.tasks.DataMaskingTask;
import t3.utils.widgets.dispatch.Dispatcher;

/**
 * The actions that a saved data masking task offers: Open (its editor) and Run.
 */
public final class DataMaskingActions {

    /**
     * One shared instance. It holds no state, so every dispatcher can use it.
     */
    private static final DataMaskingActions SHARED = new DataMaskingActions();

    private DataMaskingActions() {
    }

    public static DataMaskingActions shared() {
        return SHARED;
    }

    public void register(Dispatcher dispatcher, DataMaskingTask task) {
        // The editor opens with the main window's shell as its parent.
        dispatcher.register("Open", () -> task.createEditor().open(AppWindow.getInstance().getShell()));
        dispatcher.register("Run", () -> task.execute(true));
    }
}
