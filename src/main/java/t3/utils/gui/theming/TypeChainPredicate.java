package t3.utils.gui.theming;

import java.util.function.Predicate;

import org.eclipse.swt.widgets.Control;

/**
 * Matches a widget whose class and whose parents' classes are the given types: the last type is the
 * widget's, the one before it its parent's, and so on up.
 */
final class TypeChainPredicate implements Predicate<Object> {
    private final Class<?>[] types;

    TypeChainPredicate(Class<?>... types) {
        this.types = types;
    }

    @Override
    public boolean test(Object widget) {
        Object current = widget;
        // Walks from the last type upward: (Table, Text) matches a Text whose parent is a Table. A
        // disposed control fails the match.
        for (int i = types.length - 1; i >= 0; i--) {
            if (!types[i].isInstance(current) || current instanceof Control && ((Control) current).isDisposed()) {
                return false;
            }
            // No parent is fetched after the first type; a non-Control before that gives null,
            // which fails the next check.
            current = i > 0 && current instanceof Control ? ((Control) current).getParent() : null;
        }
        return true;
    }
}
