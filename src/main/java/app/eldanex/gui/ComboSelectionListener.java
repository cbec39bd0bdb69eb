package app.eldanex.gui;

import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Stores the value of the item picked in a {@link SettingCombo} into the view's settings; the
 * event may be null when the combo is resynced.
 */
class ComboSelectionListener extends SelectionAdapter {

    final SettingCombo combo;
    final DocsTableView owner;
    final Map<String, ?> values;
    final String settingName;

    ComboSelectionListener(final SettingCombo combo, final DocsTableView owner,
            final Map<String, ?> values, final String settingName) {
        this.combo = combo;
        this.owner = owner;
        this.values = values;
        this.settingName = settingName;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        final int index = combo.getSelectedIndex();
        if (index < 0) {
            return;
        }
        owner.settings.put(settingName, values.get(combo.combo.getItem(index)));
    }
}
