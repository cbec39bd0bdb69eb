package t3.eldanex.mongodb.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the parts of the program that depend on the licence that it changed.
 */
public final class LicenseChangeNotifier {

    private static final LicenseChangeNotifier INSTANCE = new LicenseChangeNotifier();

    /**
     * Copy-on-write lets listeners be added while notifyChanged iterates, with no
     * ConcurrentModificationException.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    private LicenseChangeNotifier() {
    }

    public static LicenseChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void onChange(final Runnable listener) {
        listeners.add(listener);
    }

    /** Runs every listener; call it after LicenseState.refresh(). */
    public static void notifyChanged() {
        // A listener that throws stops the listeners after it from running.
        INSTANCE.listeners.forEach(Runnable::run);
    }
}
