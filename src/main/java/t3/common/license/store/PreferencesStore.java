/*
 * Keeps string values as entries of one Java Preferences node for the current user, chosen at
 * construction by the enterprise flag. Writes and removals flush immediately and rethrow a
 * BackingStoreException as an IOException carrying it as cause. lastModified is always empty
 * because the node keeps no timestamps.
 */
package t3.common.license.store;

import java.io.IOException;
import java.time.Instant;
import java.util.Optional;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class PreferencesStore implements ReadWriteStore {
	private final Preferences prefs;

	public PreferencesStore(boolean enterprise) {
		if (enterprise) {
			prefs = Preferences.userRoot().node("/3t/enterprise/mongochef"); //$NON-NLS-1$
		} else {
			prefs = Preferences.userRoot().node("/t3/eldanex/mongodb/app"); //$NON-NLS-1$
		}
	}

	@Override
	public String read(String path) {
		// An absent key yields null, which EditionPreferencesStore relies on to decide when to
		// fall back to this node.
		return prefs.get(path, null);
	}

	@Override
	public void write(String path, String value) throws IOException {
		prefs.put(path, value);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			IOException ex = new IOException();
			ex.initCause(e);
			throw ex;
		}
	}

	@Override
	public void remove(String path) throws IOException {
		prefs.remove(path);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			IOException ex = new IOException();
			ex.initCause(e);
			throw ex;
		}

	}

	@Override
	public Optional<Instant> lastModified(String path) {
		// Preferences store has no native method to get last modified date
		return Optional.empty();
	}

	@Override
	public String toString() {
		return getClass().getName();
	}

}
