/*
 * Maps a key to a settings.dat file in its own subdirectory of the application settings path.
 */
package t3.common.license.store;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.utils.AppPaths;

public final class SettingsFileLocator implements PathLocator {
	public File locate(String name) {
		final Path p = AppPaths.getSettingsPath();
		if (p == null) {
			return null;
		}

		// Every character other than letters, digits, dot and hyphen becomes '_', so the key a/b:c
		// maps to the folder a_b_c.
		final String dir = name.replaceAll("[^a-zA-Z0-9.-]", "_"); //$NON-NLS-1$ //$NON-NLS-2$
		return Paths.get(p.toString(), dir, "settings.dat").toFile(); //$NON-NLS-1$
	}
}
