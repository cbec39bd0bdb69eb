/*
 * Maps a key to a file under the data directory's .cache folder, where the folder and file names
 * are Base64-encoded MD5 hashes rather than the key itself.
 */
package t3.common.license.store;

import com.google.common.io.BaseEncoding;
import com.oracle.truffle.js.runtime.SuppressFBWarnings;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import t3.app.AppCacheDirectory;

public final class HashedCacheFileLocator implements PathLocator{
	@SuppressFBWarnings(value = "WEAK_MESSAGE_DIGEST_MD5", justification = "MD5 is only used for generating a file name")
	public File locate(String name) {
		final java.nio.file.Path dataDirectory = AppCacheDirectory.getInstance().getDataDirectory();
		if (null == dataDirectory) {
			return null;
		}
		final String dir = dataDirectory.toString();
		final String subDir = ".cache"; //$NON-NLS-1$

		String t3 = null;
		String file = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			// The folder hash comes from runnerPath with slashes turned into dots, so every key
			// shares one folder. digest resets the MessageDigest, which lets the same instance
			// produce the file hash next.
			final byte[] digest1 = md5.digest(ReadWriteStore.runnerPath.replace('/', '.').getBytes());
			// Characters outside letters, digits, dot and hyphen, such as Base64 '+', '/' and '='
			// padding, become hyphens in the folder name but are dropped from the file name.
			t3 = BaseEncoding.base64().encode(digest1).replaceAll("[^a-zA-Z0-9.-]", "-"); //$NON-NLS-1$ //$NON-NLS-2$
			final byte[] digest2 = md5.digest(name.getBytes());
			file = BaseEncoding.base64().encode(digest2).replaceAll("[^a-zA-Z0-9.-]", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NoSuchAlgorithmException e) {
			// Without an MD5 provider no file is located, which FileStore treats as an absent key.
			return null;
		}
		return new File(new File(new File(dir, subDir), t3), file);
	}
}
