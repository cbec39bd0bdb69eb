package t3.utils.gui.theming;

import java.util.Optional;

/** Finds the theme of a widget (empty for anything that is not a live widget). */
interface ColumnEditorHost {
    /**
     * Raw Optional: callers cast its content, for example to WidgetTheme.
     */
    Optional resolve(Object object);
}
