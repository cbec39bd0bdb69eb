package t3.utils.export;

import java.io.IOException;
import java.io.OutputStream;

/** Where an export's bytes go: a file or the display. */
public interface OutputTarget {
    /** Opens the output for writing; the caller closes it. */
    OutputStream open() throws IOException;

    /** Called once the export has written everything (the display shows the text then). */
    default void finished() {
    }

    /** Text naming the target, for messages. */
    String describe();
}
