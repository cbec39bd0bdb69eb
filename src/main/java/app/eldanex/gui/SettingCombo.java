/*
 * A labeled combo box bound to one setting of a DocsTableView. Its items are the keys of a map
 * from display text to setting value, and selection and focus listeners react to changes. A
 * refresh callback is registered with the owner and also run once during construction. It selects
 * the entry whose value equals the current setting and then re-runs the selection listener.
 */
package app.eldanex.gui;

import com.google.common.collect.Lists;

import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.ControlFactory;
import t3.utils.widgets.LayoutDataBuilder;

final class SettingCombo {
    private final Label label;
    final Combo combo;
    final String settingKey;
    final DocsTableView owner;

    SettingCombo(DocsTableView owner, Composite composite, String labelText, final String settingName, Map<String, ?> values, String key) {
        this.owner = owner;
        this.settingKey = key;
        this.label = new Label(composite, 0);
        this.label.setText(labelText);
        this.combo = (Combo) ControlFactory.instance.createCombo(composite);
        this.combo.setLayoutData(LayoutDataBuilder.create().grab(true, false).build());
        // Items follow the map's iteration order, so the combo's indexes match that order.
        values.forEach((itemText, value) -> {
            combo.add(itemText);
        });
        ComboSelectionListener comboSelectionListener = new ComboSelectionListener(this, owner, values, settingName);
        this.combo.addSelectionListener(comboSelectionListener);
        this.combo.addFocusListener(new ComboFocusListener(this, owner));
        // Selects the item whose value matches the current setting, falling back to the first one
        Runnable refreshCallback = () -> {
            Object settingValue = this.owner.settings.get(settingName);
            // For example, with values {"Off"->false, "On"->true} and a setting of true, the
            // filter keeps "On" and indexOf gives 1. If the setting matches no value, orElse(0)
            // selects "Off". With duplicate values, findFirst takes the earliest matching entry.
            this.combo.select(values.entrySet().stream().filter((entry) -> {
                return Objects.equals(entry.getValue(), settingValue);
            }).map(Map.Entry::getKey).findFirst().map((s) -> {
                return Lists.newArrayList(combo.getItems()).indexOf(s);
            }).orElse(0));
            // The listener is invoked directly with a null event, so its selection handling also
            // runs after each refresh and must accept a null event.
            comboSelectionListener.widgetSelected(null);
        };
        owner.refreshListeners.add(refreshCallback);
        // Running the callback immediately makes the combo reflect the setting as soon as it is
        // constructed.
        refreshCallback.run();
    }

    void setEnabled(boolean isAvailable) {
        this.combo.setEnabled(isAvailable);
    }

    int getSelectedIndex() {
        // SWT returns -1 here when no item is selected.
        return this.combo.getSelectionIndex();
    }
}
