package t3.utils.escaping;

import com.google.common.escape.Escaper;
import com.google.common.escape.Escapers;

/**
 * Escapers for text put into SWT labels.
 */
public final class Escaping {

    /** Doubles '&amp;' so SWT shows it instead of taking it as a mnemonic marker. */
    public static final Escaper ESCAPER = Escapers.builder().addEscape('&', "&&").build();

    /**
     * Constants only. With ESCAPER, "R&D" becomes "R&&D" and shows as "R&D".
     */
    private Escaping() {
    }
}
