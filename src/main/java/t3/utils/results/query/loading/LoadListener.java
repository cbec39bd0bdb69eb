package t3.utils.results.query.loading;

/** Callbacks of a background load of documents; called on the loading thread. */
public interface LoadListener {

    void onSuccess(LoadEvent e);

    void onError(LoadEvent e, Throwable error);

    /** The load was cancelled; by default the listener is reset as for {@link #onReset}. */
    default void onCancelled(LoadEvent e) {
        onReset(e);
    }

    /** The results were dropped (cancelled load); the listener clears what it shows. */
    default void onReset(LoadEvent e) {
    }
}
