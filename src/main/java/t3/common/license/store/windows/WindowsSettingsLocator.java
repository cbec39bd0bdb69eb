package t3.common.license.store.windows;

import java.io.File;
import java.nio.file.Paths;

import t3.common.license.store.PathLocator;

/**
 * Locates a settings key in %LOCALAPPDATA%/.t3/settings, one file a key.
 */
public final class WindowsSettingsLocator implements PathLocator {
	@Override
	public File locate(String name) {
		final String root = System.getenv("LOCALAPPDATA");
		// Returns null when LOCALAPPDATA is unset; no other folder is tried.
		if (root == null) {
			return null;
		}
		// Characters other than letters, digits, dot and hyphen become "_", so names may share a
		// file.
		return Paths.get(root, ".t3", "settings", name.replaceAll("[^a-zA-Z0-9.-]", "_")).toFile(); //$NON-NLS-1$
	}
}
