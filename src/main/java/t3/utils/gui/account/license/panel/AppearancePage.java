/*
 * Preferences page that ties three controls to AiSettingsAccess. addFields creates them with the
 * SettingsPage helpers; load copies the stored values into them, and save writes them back.
 */
package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

import t3.utils.settings.AiSettingsAccess;

/**
 * Preferences page of the look: the colour theme and the main toolbar's icon size and labels.
 */
public class AppearancePage extends SettingsPage {

    /**
     * These stay null until addFields runs, and load and save use them without a check.
     */
    private Combo theme;
    private Spinner iconSize;
    private Button labels;

    public AppearancePage(final Composite parent) {
        super(parent, "Appearance", "The colour theme applies from the next start.");
    }

    @Override
    void addFields() {
        // The items are exactly the theme names that save can store.
        theme = combo("Theme", "System", "Light", "Dark");
        iconSize = spinner("Toolbar icon size (pixels)", 16, 48);
        labels = checkbox("Show labels under the toolbar icons");
    }

    @Override
    public void load() {
        final AiSettingsAccess s = AiSettingsAccess.getInstance();
        select(theme, s.getTheme());
        iconSize.setSelection(s.iconSizeValue());
        labels.setSelection(s.isLabelsShown());
    }

    @Override
    public void save() {
        final AiSettingsAccess s = AiSettingsAccess.getInstance();
        // The combo's visible text is saved, not its index, so the stored value is the label
        // itself, e.g. "Dark".
        s.setTheme(theme.getText());
        s.setIconSize(iconSize.getSelection());
        s.setLabelsShown(labels.getSelection());
    }
}
