package t3.common.license.store.mac;

import java.io.File;
import java.nio.file.Paths;

import t3.common.license.store.PathLocator;

/**
 * Locates a settings key in the home directory/Library/Application Support/.t3, one file a key.
 */
public final class MacPathLocator implements PathLocator {
	@Override
	public File locate(String name) {
		final String root = System.getProperty("user.home");
		// With no home directory there is nowhere to put the file, so null is returned.
		if (root == null) {
			return null;
		}
		// Characters outside letters, digits, dot and hyphen turn into underscores; "x:y" and
		// "x/y" both give "x_y".
		return Paths.get(root, "Library", "Application Support", ".t3", name.replaceAll("[^a-zA-Z0-9.-]", "_")).toFile(); //$NON-NLS-1$
	}
}
