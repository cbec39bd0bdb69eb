/*
 * Stores each value as one whole UTF-8 text file whose location a PathLocator picks from the key.
 * resolveFile then rewrites a ".t3" directory to the application's data folder name, and every
 * read, write, removal and timestamp uses that resolved file. When the locator returns null, reads
 * give null and lastModified gives empty, but writes and removals throw IOException.
 */
package t3.common.license.store;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Optional;

import app.utils.AppPaths;

public final class FileStore implements ReadWriteStore {
	private final PathLocator locator;

	protected FileStore(PathLocator locator) {
		this.locator = locator;
	}

	public String read(String path) {

		final File file = resolveFile(path);
		// A missing file reads as null, the same as an unknown key.
		if (null == file || !file.exists()) {
			return null;
		}

		String content = null;

		try (InputStream stream = new BufferedInputStream(new FileInputStream(file))) {

			// The whole file is decoded at once, so a multibyte UTF-8 character is never split.
			content = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// not important exception
		}

		// A read that fails with IOException also yields null, so callers cannot tell it from an
		// absent file.
		return content;
	}

	@Override
	public void remove(String path) throws IOException {
		final File file = resolveFile(path);
		if (null == file) {
			throw new IOException();
		}
		// The boolean from delete is ignored, so removing a file that does not exist succeeds
		// silently.
		file.delete();
	}

	@Override
	public void write(String path, String data) throws IOException {
		final File file = resolveFile(path);
		if (null == file) {
			throw new IOException();
		}
		// ensure parent dir always exists
		Files.createParentDirs(file);
		Files.write(data, file, Charsets.UTF_8);
	}

	public File resolveFile(String path) {
		File file = locator.locate(path);
		if (file != null) {
			String fileName = file.getAbsolutePath();
			final String target = File.separator + ".t3" + File.separator;
			final String replacement = File.separator + AppPaths.DATA_FOLDER_NAME + File.separator;
			// With '/' as separator, /home/u/.t3/x/settings.dat becomes
			// /home/u/<DATA_FOLDER_NAME>/x/settings.dat, and replace changes every such segment. A
			// path ending in /.t3 has only that last segment swapped, and any other path comes
			// back unchanged as a new File.
			if (fileName.contains(target)) {
				fileName = fileName.replace(target, replacement);
			} else if (fileName.endsWith(File.separator + ".t3")) {
				fileName = fileName.substring(0, fileName.length() - ".t3".length()) + AppPaths.DATA_FOLDER_NAME;
			}
			file = new File(fileName);
		}
		return file;
	}

	@Override
	public Optional<Instant> lastModified(String path) {
		final File file = resolveFile(path);
		if (null == file || !file.exists()) {
			return Optional.empty();
		}
		return Optional.of(Instant.ofEpochMilli(file.lastModified()));
	}

	@Override
	public String toString() {
		return getClass().getName() + " => " + locator.getClass().getName(); //$NON-NLS-1$
	}
}
