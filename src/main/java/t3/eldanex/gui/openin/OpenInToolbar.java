package t3.eldanex.gui.openin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.eldanex.gui.AppWindow;
import app.utils.Feature;
import app.utils.LicenseState;

/**
 * A bar of buttons that open the query of a view (given by its handler) in a collection tab, the
 * aggregation editor or the shell; the tabs are opened by the main window.
 */
public abstract class OpenInToolbar extends Composite {

    /** The source name given to the main window for the opened tabs. */
    public static final String SOURCE = "openInToolbar";

    private final OpenInHandler handler;
    private Button collectionButton;
    private Button aggregationButton;
    private Button shellButton;

    protected OpenInToolbar(Composite parent, int swtStyle, OpenInHandler handler) {
        super(parent, swtStyle);
        this.handler = handler;
        setLayout(new FillLayout());
        // createControls must call createButtons, or updateButtons below fails on the missing
        // buttons.
        createControls(this);
        updateButtons();
    }

    /** Creates the bar's controls in the parent and returns their composite. */
    public abstract Composite createControls(Composite parent);

    /** Creates the label and the three open buttons in the container. */
    protected void createButtons(Composite container) {
        new Label(container, SWT.NONE).setText("Open in:");
        collectionButton = button(container, "Collection tab", this::openInCollectionTab);
        aggregationButton = button(container, "Aggregation editor", this::openInAggregationEditor);
        shellButton = button(container, "Shell", this::openInIntelliShell);
        ((org.eclipse.swt.layout.GridLayout) container.getLayout()).numColumns = 4;
    }

    private static Button button(Composite container, String text, Runnable action) {
        Button button = new Button(container, SWT.PUSH);
        button.setText(text);
        // Each button calls its open method, which a subclass may override.
        button.addListener(SWT.Selection, e -> action.run());
        return button;
    }

    /** Names the shell target on its button. */
    protected void setTargetLabel(String label) {
        // checkTarget recognises the shell target by this text, so relabelling also renames the
        // target.
        shellButton.setText(label);
    }

    /** Enables the buttons by the handler's query and the targets' availability. */
    public void updateButtons() {
        boolean selected = handler.getOpenInQuery() != null;
        collectionButton.setEnabled(selected);
        aggregationButton.setEnabled(selected);
        // With no query the shell button is disabled, since isTargetAvailable(false) then gives
        // false.
        shellButton.setEnabled(isTargetAvailable(false));
        // The bar hides when there is no query, unless isAlwaysVisible says otherwise.
        setVisible(isAlwaysVisible() || selected);
    }

    public OpenInHandler getHandler() {
        return handler;
    }

    public void openInCollectionTab() {
        // The main window opens the tab; this bar only passes SOURCE.
        AppWindow.getInstance().openCollectionsTab(SOURCE);
    }

    public void openInAggregationEditor() {
        AppWindow.getInstance().openAggregation(SOURCE);
    }

    public void openInIntelliShell() {
        AppWindow.getInstance().openIntelliShell(SOURCE);
    }

    /** Whether the shell target can open the query; {@code returnDefault} when no query is selected. */
    public boolean isTargetAvailable(boolean returnDefault) {
        return checkTarget(shellButton.getText(), returnDefault);
    }

    /**
     * Whether the named target can open the handler's query: with no query, returnDefault; the
     * shell only in an edition that has it.
     */
    protected boolean checkTarget(String target, boolean returnDefault) {
        if (handler.getOpenInQuery() == null) {
            return returnDefault;
        }
        // Any target other than the shell is available as soon as a query exists.
        return !target.equals(shellButton.getText()) || LicenseState.hasFeature(Feature.INTELLISHELL);
    }

    /** Whether the bar shows even with no query selected. */
    public boolean isAlwaysVisible() {
        return false;
    }
}
