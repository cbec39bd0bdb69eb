/*
 * Builds and drops down the add-rule menu each time the tool item is pressed. It collects the data
 * types the dialog's current rules use, hands every data type with that set to the dialog to add
 * its menu entries, then fills the menu and shows it just below the pressed item.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.ActionMenuBuilder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;
import t3.utils.sqlexport.model.MongoDataType;

/**
 * The add button of the field masking dialog: drops down the menu of the data types that have no
 * rule yet; choosing one adds a rule for it.
 */
class AddRuleListener extends SelectionAdapter {

    private final FieldMaskingDialog dialog;
    private final Menu menu;

    AddRuleListener(FieldMaskingDialog dialog, Menu menu) {
        this.dialog = dialog;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A set, so a type used by several rules counts once; it is passed with each type to the
        // dialog's addTypeIfAbsent.
        final Set<MongoDataType> declared = dialog.getRules().stream().map(MaskingRule::getMongoType).collect(Collectors.toSet());
        final ActionMenuBuilder builder = new ActionMenuBuilder();
        for (MongoDataType type : MongoDataType.values()) {
            dialog.addTypeIfAbsent(builder, declared, type);
        }
        builder.fillMenu(menu);
        // The cast relies on this listener being attached to a ToolItem.
        final ToolItem item = (ToolItem) e.widget;
        final Rectangle bounds = item.getBounds();
        // Item bounds are relative to its tool bar, so the bottom-left corner (x, y + height) is
        // turned into display coordinates to place the menu right under the item.
        menu.setLocation(item.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
        menu.setVisible(true);
    }
}
