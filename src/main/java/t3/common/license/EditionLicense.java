/*
 * Binds one edition to a license context and sends its queries and commands to a local key store
 * and a remote store built for that pair. Status reads such as hasActiveLicense, isExpired and
 * isNearExpiry consult only the remote store, while getActiveLicense merges local and remote
 * results. Both store getters construct a new store on each call, so the object itself holds only
 * the edition and context. The static resetAll sweeps a range of version contexts to reset the
 * stores of every edition.
 */
package t3.common.license;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import t3.common.license.local.LocalLicenseStore;
import t3.common.license.remote.RemoteLicenseStore;
import app.utils.Edition;
import t3.utils.connman.version.Version;

public class EditionLicense {

    private final Edition edition;
    private final LicenseContext accountState;

    public EditionLicense(final Edition edition) {
        this(edition, LicenseContext.getDefault());
    }

    public EditionLicense(final Edition edition, final LicenseContext accountState) {
        this.edition = edition;
        this.accountState = accountState;
    }

    public boolean hasActiveLicense() {
        return getRemoteStore().hasLicense();
    }


    public void deactivate() {
        setEnabled(false);
    }

    /**
     * The flag is passed unchanged to the remote store's activate; LicenseManager supplies the
     * tampered flag of NoLicense here when it installs the initial trial.
     */
    public void setActivated(final boolean tampered) {
        getRemoteStore().activate(tampered);
    }

    public void resetTrial() {
        getRemoteStore().resetTrial();
    }


    public void installKey(final String key) {
        getLocalStore().installKey(key);
    }


    /**
     * Local is listed before remote, so if both are valid the local one wins. If neither is valid,
     * the first that is not none is returned, again local first, else License.NONE. Example: local
     * none and remote expired gives no valid entry, so the expired remote license is returned.
     */
    public License getActiveLicense() {
        final List<License> licenses = Lists.newArrayList(getLocalLicense(), getRemoteLicense());

        final Optional<License> license = licenses.stream().filter((l) -> l.getStatus().isValid()).findFirst();

        if (license.isPresent()) return license.get();

        return licenses.stream().filter((l) -> !l.isNone()).findFirst().orElse(License.NONE);
    }

    public License getLocalLicense() {
        return getLocalStore().getLicense();
    }

    public License getRemoteLicense() {
        return getRemoteStore().getLicense();
    }



    public void setEnabled(final boolean enabled) {
        getRemoteStore().setEnabled(enabled);
    }


    public boolean isNearExpiry() {
        return getRemoteStore().getLicense().getStatus().isNearExpiry();
    }

    public boolean isExpired() {
        return getRemoteStore().getLicense().getStatus().isExpired();
    }


    /**
     * Majors are 4, 5 and every year from 2018 through next year; if the current year is 2025 that
     * is 2018 to 2026, 11 majors. Each major gets minors 0 to 13, so 11 × 14 contexts per edition.
     * The contexts reuse the default primary and secondary stores, so only the version varies.
     */
    public static void resetAll() {
        final LicenseContext defaultAccountState = LicenseContext.getDefault();
        final List<Integer> majorVersions = new ArrayList<>();
        majorVersions.add(4);
        majorVersions.add(5);
        for(int y = 2018; y <= LocalDate.now().getYear() + 1; y++) {
            majorVersions.add(y);
        }

        for(Edition edition: Edition.values()) {
            for(int majorVersion: majorVersions) {
                for(int minorVersion = 0; minorVersion <= 13; minorVersion++) {
                    final LicenseContext accountState = new LicenseContext(

                            Version.of(majorVersion, minorVersion),
                            defaultAccountState.getPrimaryStore(),
                            defaultAccountState.getSecondaryStore()
                    );

                    final EditionLicense editionLicense = new EditionLicense(edition, accountState);

                    editionLicense.reset();
                }
            }
        }
    }

    /**
     * The local store is reset before the remote one.
     */
    public void reset() {
        getLocalStore().reset();
        getRemoteStore().reset();
    }

    /**
     * A new store is built on each call from this object's context and edition.
     */
    public LocalLicenseStore getLocalStore() {
        return new LocalLicenseStore(accountState, edition);
    }

    public RemoteLicenseStore getRemoteStore() {
        return new RemoteLicenseStore(accountState, edition);
    }
}
