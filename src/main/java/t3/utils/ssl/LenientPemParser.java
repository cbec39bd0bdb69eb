package t3.utils.ssl;

import java.io.IOException;
import java.io.Reader;

import org.bouncycastle.openssl.PEMParser;
import org.pmw.tinylog.Logger;

/**
 * A PEM parser that skips the PEM objects it does not know (logging them) instead of failing on
 * them, so a file mixing certificates and keys with other blocks can still be read.
 */
class LenientPemParser extends PEMParser {

    LenientPemParser(Reader reader) {
        super(reader);
    }

    @Override
    public Object readObject() throws IOException {
        while (true) {
            try {
                // At the end of the input, super returns null, which ends the loop.
                return super.readObject();
            } catch (IOException e) {
                // Only failures whose message starts with "unrecognised object" are skipped. Any
                // other failure, or one with no message, is thrown.
                if (e.getMessage() == null || !e.getMessage().startsWith("unrecognised object")) {
                    throw e;
                }
                Logger.warn("Skipping PEM block: {0}", e.getMessage());
            }
        }
    }
}
