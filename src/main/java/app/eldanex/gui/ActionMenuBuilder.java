/*
 * Collects menu actions into ordered sections and rebuilds an SWT menu from them. Items are
 * appended to the current section, and startSection opens a fresh one. fillMenu disposes the
 * menu's existing items, skips empty sections, and asks each stored item to populate the menu. It
 * casts every stored item to MenuPopulator.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ActionMenuBuilder {
    final List sections = new ArrayList();
    private List currentSection = new ArrayList();

    public ActionMenuBuilder() {
        // Registers an initial section so items added before any startSection call still have a
        // section.
        sections.add(currentSection);
    }

    public void addItem(String text, boolean enabled, int accelerator, Runnable callback) {
        currentSection.add(new MenuItemAction(text, enabled, accelerator, callback));
    }

    public void addItem(String text, Runnable callback) {
        // The shorter overloads default enabled to true and accelerator to 0.
        addItem(text, true, 0, callback);
    }

    public void addItem(String text, boolean enabled, Runnable callback) {
        addItem(text, enabled, 0, callback);
    }

    public void addItem(String text, int accelerator, Runnable callback) {
        addItem(text, true, accelerator, callback);
    }

    public void addConsumerItem(Consumer builderConsumer) {
        currentSection.add(new ConsumerMenuItem(builderConsumer));
    }

    /** Replaces the menu's items with the builder's, a separator between non-empty sections. */
    public void fillMenu(org.eclipse.swt.widgets.Menu menu) {
        for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
            item.dispose();
        }
        for (Object section : sections) {
            if (((List) section).isEmpty()) {
                continue;
            }
            // A separator is added only when the menu already has items, so there is no leading
            // separator and skipped empty sections never produce doubled separators.
            if (menu.getItemCount() > 0) {
                new org.eclipse.swt.widgets.MenuItem(menu, org.eclipse.swt.SWT.SEPARATOR);
            }
            for (Object item : (List) section) {
                ((MenuPopulator) item).populate(menu);
            }
        }
    }

    public void startSection() {
        // Later additions go to this new section, and earlier sections keep their items.
        currentSection = new ArrayList();
        sections.add(currentSection);
    }
}
