package t3.utils.gui.theming;

import java.util.Map;

/** The theme of a widget that the theming leaves alone: it has no colour properties. */
final class SkippedTheme implements WidgetTheme {
    /** Made by the resolver that decided to skip the widget. */
    SkippedTheme(ColumnEditorHost resolver) {
    }

    /**
     * No properties, so a palette changes nothing; isThemed counts only PropertyTheme, so this
     * widget counts as uncoloured.
     */
    @Override
    public void apply(Map<String, Integer> palette) {
    }

    @Override
    public Object resolveParent() {
        return null;
    }
}
