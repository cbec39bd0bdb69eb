package app.eldanex.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Reloads the view when a {@link SettingCombo} loses the focus with another item selected than
 * when it got it.
 */
class ComboFocusListener extends FocusAdapter {

    final SettingCombo combo;
    final DocsTableView owner;
    /**
     * -1 until the first focus gain.
     */
    private int indexOnFocus = -1;

    ComboFocusListener(final SettingCombo combo, final DocsTableView owner) {
        this.combo = combo;
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        indexOnFocus = combo.getSelectedIndex();
    }

    @Override
    public void focusLost(final FocusEvent e) {
        // Only a changed index reloads; opening the list and leaving the same item picked reloads
        // nothing.
        if (combo.getSelectedIndex() != indexOnFocus) {
            owner.reload();
        }
    }
}
