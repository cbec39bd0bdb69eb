package app.eldanex.gui;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Menu;

/**
 * A menu section entry that lets its consumer add whatever items it likes to the menu.
 */
class ConsumerMenuItem implements MenuPopulator {
    private final Consumer<Menu> consumer;

    ConsumerMenuItem(Consumer<Menu> consumer) {
        this.consumer = consumer;
    }

    /**
     * The consumer may add any number of items, none included, each time.
     */
    @Override
    public void populate(Menu menu) {
        consumer.accept(menu);
    }
}
