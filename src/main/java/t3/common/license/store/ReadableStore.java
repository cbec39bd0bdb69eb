/*
 * Read side of a store: the value for a key, plus when it last changed if that is known.
 */
package t3.common.license.store;

import java.time.Instant;
import java.util.Optional;

public interface ReadableStore {
	String read(String path);
	Optional<Instant> lastModified(String path);
}
