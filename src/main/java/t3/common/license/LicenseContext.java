package t3.common.license;

import t3.common.license.store.PreferencesStore;
import t3.common.license.store.ReadWriteStore;
import t3.utils.connman.version.Version;

/**
 * The program version that licences are kept for, and the two stores that keep them: a key is
 * written to both and read from the primary first.
 */
public final class LicenseContext {

    /** The version of this program. */
    public static final Version APP_VERSION = Version.of(2025, 1);

    private final Version version;
    private final ReadWriteStore primaryStore;
    private final ReadWriteStore secondaryStore;

    public LicenseContext(final Version version, final ReadWriteStore primaryStore, final ReadWriteStore secondaryStore) {
        this.version = version;
        this.primaryStore = primaryStore;
        this.secondaryStore = secondaryStore;
    }

    public static LicenseContext getDefault() {
        // The primary is PreferencesStore(false) and the secondary PreferencesStore(true).
        return new LicenseContext(APP_VERSION, new PreferencesStore(false), new PreferencesStore(true));
    }

    public Version getVersion() {
        return version;
    }

    public ReadWriteStore getPrimaryStore() {
        return primaryStore;
    }

    public ReadWriteStore getSecondaryStore() {
        return secondaryStore;
    }

    /** The value kept under the path, from the primary store first; null when neither holds it. */
    public String read(final String path) {
        final String value = primaryStore.read(path);
        // A value in the primary hides the secondary's even when the two differ; the secondary
        // only fills in when the primary has nothing.
        return value != null ? value : secondaryStore.read(path);
    }

    /**
     * The primary is written first. If it throws, the secondary is untouched; if the secondary
     * throws, the two stores disagree.
     */
    public void write(final String path, final String value) throws java.io.IOException {
        primaryStore.write(path, value);
        secondaryStore.write(path, value);
    }

    /**
     * Same order as write. If only the secondary fails, the key is gone from the primary, but read
     * still finds it in the secondary.
     */
    public void remove(final String path) throws java.io.IOException {
        primaryStore.remove(path);
        secondaryStore.remove(path);
    }
}
