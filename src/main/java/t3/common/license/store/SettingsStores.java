/*
 * Builds the ordered list of stores used for one edition's settings. It starts with the edition's
 * preferences, a settings-folder file and a hashed cache file. On Windows and macOS it then adds
 * further file stores that each use a platform-specific locator.
 */
package t3.common.license.store;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;

import app.utils.Edition;

public final class SettingsStores {
	private SettingsStores() {
	}

	/**
	 * Settings store chain for the given edition
	 *
	 * @return list of settings storages
	 */
	public static List<ReadWriteStore> storesFor(Edition edition) {
		// The capacity of 2 is only an initial size. The list ends with three stores, with five on
		// macOS or eight on Windows.
		final List<ReadWriteStore> list = new ArrayList<>(2);

		list.add(new EditionPreferencesStore(edition));
		list.add(new FileStore(new SettingsFileLocator()));
		list.add(new FileStore(new HashedCacheFileLocator()));

		if (SystemUtils.IS_OS_WINDOWS) {
			list.add(new FileStore(new t3.common.license.store.windows.WindowsPathLocator()));
			list.add(new FileStore(new t3.common.license.store.windows.WindowsRegistryLocator()));
			list.add(new FileStore(new t3.common.license.store.windows.WindowsPreferencesStore()));
			list.add(new FileStore(new t3.common.license.store.windows.WindowsSettingsLocator()));
			list.add(new FileStore(new t3.common.license.store.windows.WindowsHashedLocator()));
		} else if (SystemUtils.IS_OS_MAC_OSX) {
			list.add(new FileStore(new t3.common.license.store.mac.MacPathLocator()));
			list.add(new FileStore(new t3.common.license.store.mac.MacFileStore()));
		}
		return list;
	}
}
