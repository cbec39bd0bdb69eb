/*
 * Serves one fixed value for every key and reports its construction time as the modification time.
 * All writes and removals are rejected with an IOException.
 */
package t3.common.license.store;

import java.io.IOException;
import java.time.Instant;
import java.util.Optional;

public final class ReadOnlyStore implements ReadWriteStore {
	private final String value;
	/**
	 * Set once when the object is created, so lastModified returns the same instant for every key.
	 */
	private final Instant createdAt = Instant.now();

	public ReadOnlyStore(String value) {
		this.value = value;
	}

	@Override
	public String read(String path) {
		return value;
	}

	@Override
	public Optional<Instant> lastModified(String path) {
		return Optional.of(createdAt);
	}

	@Override
	public void write(String path, String value) throws IOException {
		throw new IOException("read only store"); //$NON-NLS-1$
	}

	@Override
	public void remove(String path) throws IOException {
		throw new IOException("read only store"); //$NON-NLS-1$
	}
}
