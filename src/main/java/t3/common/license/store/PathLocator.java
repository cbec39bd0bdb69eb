/*
 * Turns a store key into the file that holds its value, or null when no location is available.
 */
package t3.common.license.store;

import java.io.File;

public interface PathLocator {
	File locate(String path);
}
