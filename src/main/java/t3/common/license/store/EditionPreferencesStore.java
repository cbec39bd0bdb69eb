/*
 * Keeps string values under a per-edition Java Preferences node layered over the parent's node.
 * Reads try the edition node first and fall back to the parent. Writes go only to the edition
 * node, and removals clear both. Each write and remove flushes at once and turns a
 * BackingStoreException into an IOException carrying it as cause. lastModified is always empty, as
 * in the parent.
 */
package t3.common.license.store;

import java.io.IOException;
import java.time.Instant;
import java.util.Optional;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import app.utils.Edition;

public class EditionPreferencesStore extends PreferencesStore {
	private final Preferences prefs;

	public EditionPreferencesStore(Edition edition) {
		// Only ENTERPRISE makes the parent open its enterprise node; every other edition shares
		// the parent's other node. A null edition passes this line but throws NullPointerException
		// at the switch below.
		super(edition == Edition.ENTERPRISE);

		String folder;
		switch (edition) {
		case FREE:
			folder = "free"; //$NON-NLS-1$
			break;
		case CORE:
			folder = "core"; //$NON-NLS-1$
			break;
		case PRO:
			folder = "pro"; //$NON-NLS-1$
			break;
		case ENTERPRISE:
			folder = "enterprise"; //$NON-NLS-1$
			break;
		case ROBO:
			folder = "robo"; //$NON-NLS-1$
			break;
		case PROFESSIONAL:
			folder = "professional"; //$NON-NLS-1$
			break;
		default:
			// An edition outside the six listed fails construction rather than getting a folder.
			throw new IllegalArgumentException("Edition is unknown."); //$NON-NLS-1$
		}
		prefs = Preferences.userRoot().node("/3t/mongochef/" + folder); //$NON-NLS-1$
	}

	@Override
	public String read(String path) {
		final String value = prefs.get(path, null);
		if (value == null) {
			return super.read(path);
		}
		return value;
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
		// The parent's entry is removed first, so if that flush fails the edition node keeps its
		// entry.
		super.remove(path);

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
