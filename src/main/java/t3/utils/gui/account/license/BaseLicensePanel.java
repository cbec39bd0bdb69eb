package t3.utils.gui.account.license;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.account.license.preferences.HighlightedControl;
import t3.utils.widgets.GridDataBuilder;

/**
 * One page of the preferences dialog: builds its controls under a root composite, keeps the
 * labelled controls that the dialog's search highlights, and loads and saves its settings.
 */
public abstract class BaseLicensePanel {

    protected final Composite parentComposite;
    /**
     * Set by the subclass in buildContent. It must be set before any registerSearchable call,
     * since each HighlightedControl is given it.
     */
    protected Composite root;
    private final List<Pair<String, HighlightedControl>> searchables = new ArrayList<>();

    protected BaseLicensePanel(final Composite parent) {
        this.parentComposite = parent;
    }

    /** Builds the page's controls under a new root composite of the parent. */
    protected abstract void buildContent(Composite parent);

    /** Creates a labelled control and remembers it for the search. */
    public void registerSearchable(final Supplier<Pair<String, Control>> factory) {
        final Pair<String, Control> pair = factory.get();
        // Registration order is kept; it is the order of the labels and of highlighting.
        searchables.add(new Pair<>(pair.getFirst(), new HighlightedControl(pair.getSecond(), root)));
    }

    /** The same as registerSearchable. */
    public void register(final Supplier<Pair<String, Control>> factory) {
        registerSearchable(factory);
    }

    /** A horizontal line across the composite. */
    protected void addSeparator(final Composite parent) {
        final Label line = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        line.setLayoutData(GridDataBuilder.create().grab(true, false).build());
    }

    /**
     * Highlights the controls whose label contains the term (ignoring case); an empty term clears
     * the highlights. Returns whether any control matched.
     */
    public boolean highlight(final String term) {
        boolean any = false;
        for (Pair<String, HighlightedControl> s : searchables) {
            final HighlightedControl hc = s.getSecond();
            // The term must not be null. Matching ignores case, and an empty term matches nothing,
            // which clears every highlight.
            final boolean match = !term.isEmpty() && s.getFirst().toLowerCase().contains(term.toLowerCase());
            // The loop does not stop at a match, so every control's highlight is reset.
            any |= match;
            hc.setHighlighted(match);
            // Disposed controls keep their flag but are not redrawn.
            if (!hc.getControl().isDisposed()) {
                hc.getControl().getParent().redraw();
            }
        }
        return any;
    }

    /** The labels of the page's searchable controls. */
    public List<String> getSearchableLabels() {
        // A new list each call; changing it does not change the page.
        final List<String> labels = new ArrayList<>();
        searchables.forEach(s -> labels.add(s.getFirst()));
        return labels;
    }

    public Composite getRoot() {
        return root;
    }

    /** Reads the stored settings into the controls. */
    public void load() {
    }

    /** Writes the controls' values to the stored settings. */
    public void save() {
    }

    /**
     * Does nothing unless overridden. load, save and onHide do nothing by default too.
     */
    public void onShow() {
    }

    protected void onHide() {
    }

    /** Called by the dialog when another page replaces this one. */
    public final void hide() {
        onHide();
    }
}
