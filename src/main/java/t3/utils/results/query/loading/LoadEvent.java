package t3.utils.results.query.loading;

import java.util.EventObject;

/** Tells a {@link LoadListener} which result provider finished, failed or was cancelled. */
public class LoadEvent extends EventObject {

    public LoadEvent(Object source) {
        super(source);
    }
}
