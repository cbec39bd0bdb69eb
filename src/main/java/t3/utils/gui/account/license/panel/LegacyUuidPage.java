/*
 * Lets the user choose the byte order for reading legacy UUIDs. addFields fills a combo with the
 * name of every UuidEncoding constant, load selects the stored encoding's name, and save turns the
 * combo's text back into the enum and stores it.
 */
package t3.utils.gui.account.license.panel;

import java.util.Arrays;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.utils.settings.AiSettingsAccess;
import t3.utils.settings.UuidEncoding;

/**
 * Preferences page of how legacy UUIDs (binary subtype 3) are read.
 */
public class LegacyUuidPage extends SettingsPage {

    private Combo encoding;

    public LegacyUuidPage(final Composite parent) {
        super(parent, "Legacy UUID", "The byte order that legacy UUIDs (binary subtype 3) were written with.");
    }

    @Override
    void addFields() {
        encoding = combo("Legacy UUID encoding", Arrays.stream(UuidEncoding.values()).map(Enum::name).toArray(String[]::new));
    }

    @Override
    public void load() {
        select(encoding, AiSettingsAccess.getInstance().getUuidEncoding().name());
    }

    @Override
    public void save() {
        // The combo is read-only and holds only enum names, so once an item is selected its text
        // is a name valueOf accepts.
        AiSettingsAccess.getInstance().setUuidEncoding(UuidEncoding.valueOf(encoding.getText()));
    }
}
