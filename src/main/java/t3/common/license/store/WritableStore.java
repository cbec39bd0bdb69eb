/*
 * Write side of a store: saving and removing the value for a key, either of which may fail with
 * IOException.
 */
package t3.common.license.store;

import java.io.IOException;

public interface WritableStore {
	void write(String path, String value) throws IOException;
	void remove(String path) throws IOException;
}
