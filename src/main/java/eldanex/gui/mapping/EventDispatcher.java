/*
 * Keeps a list of listeners and hands each fired enum value to all of them in the order they were
 * added.
 */
package eldanex.gui.mapping;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Dispatches enum events to the registered listeners.
 *
 */
public class EventDispatcher {
    private List listeners = new LinkedList();

    /**
     * Each listener is cast to a Consumer of Enum when an event fires. A listener added twice is
     * called twice, and removeListener drops only its first occurrence.
     */
    public void fire(Enum evType) {
        listeners.forEach((consumer) -> {
            ((Consumer<Enum>) consumer).accept(evType);
        });
    }

    public void addListener(Consumer listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer listener) {
        listeners.remove(listener);
    }

}
