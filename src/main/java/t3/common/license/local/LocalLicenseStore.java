/*
 * Keeps one licence key under a single path of a LicenseContext, which writes both stores and
 * reads the primary first. parseKey does the checking: it splits and decodes the key, tests
 * edition, signature and expiry in that order, and wraps the result in a LocalLicense. The getters
 * and installKey go through it, and a key is stored only after it parses as valid.
 */
package t3.common.license.local;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import t3.common.license.License;
import t3.common.license.LicenseContext;
import t3.common.license.LicenseStatus;

/**
 * The licence keys that the user installed, kept in the context's stores.
 *
 * A key is "payload.signature", both Base64: the payload holds the lines edition=, licensee= and
 * expires= (yyyy-MM-dd, optional), signed with the maker's RSA key (SHA256withRSA). A key counts
 * only when its signature checks against the maker's public key, the resource PUBLIC_KEY.
 */
public class LocalLicenseStore {

    static final String PUBLIC_KEY = "/t3/common/license/license-key.pub";
    /**
     * Days before expiry at which the status turns to near-expiry: an expiry 13 days ahead is
     * near-expiry, while one 14 days ahead is still plainly valid.
     */
    static final int NEAR_EXPIRY_DAYS = 14;

    private final LicenseContext context;
    private final String path;
    private final Edition edition;

    /**
     * The name is the path as given and no edition is set, so parseKey accepts a key of any
     * edition and labels a malformed one CORE.
     */
    public LocalLicenseStore(final LicenseContext context, final String name) {
        this.context = context;
        this.path = name;
        this.edition = null;
    }

    public LocalLicenseStore(final LicenseContext context, final Edition edition) {
        this.context = context;
        // Joins the edition's lower-case name with the context version, so each edition and
        // version keeps its own key; CORE gives license_core_ followed by the version text.
        this.path = "license_" + edition.name().toLowerCase(Locale.ROOT) + "_" + context.getVersion();
        this.edition = edition;
    }

    public License getLicense() {
        return getStoredLicense();
    }

    /** The licence of the stored key, or License.NONE when no key is stored. */
    public License getStoredLicense() {
        final String key = context.read(path);
        // Nothing stored gives License.NONE; anything stored is parsed again on each call, so
        // expiry is judged against today's date every time.
        return key == null ? License.NONE : parseKey(key);
    }

    public boolean hasLicense() {
        return getStoredLicense().getStatus().isValid();
    }

    public boolean isValidKey(final String key) {
        return parseKey(key).getStatus().isValid();
    }

    /** Installs a key; a key that gives no valid licence is refused with its message and not stored. */
    public void installKey(final String key) {
        final License license = parseKey(key);
        if (!license.getStatus().isValid()) {
            throw new IllegalArgumentException(license.getStatus().getMessage());
        }
        try {
            context.write(path, key.trim());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reset() {
        try {
            context.remove(path);
        } catch (IOException e) {
            Logger.warn(e, "Unable to reset the license store " + path);
        }
    }

    public License parseKey(final String key) {
        final Edition fallback = edition == null ? Edition.CORE : edition;
        // A null key becomes zero parts and so goes to the malformed branch. A key with more than
        // one dot gives more than two parts and fails the same way.
        final String[] parts = key == null ? new String[0] : key.trim().split("\\.");
        final Properties fields = new Properties();
        final byte[] payload;
        final byte[] signature;
        final Edition keyEdition;
        final LocalDate expiry;
        try {
            if (parts.length != 2) {
                throw new IllegalArgumentException();
            }
            payload = Base64.getDecoder().decode(parts[0]);
            signature = Base64.getDecoder().decode(parts[1]);
            fields.load(new java.io.StringReader(new String(payload, StandardCharsets.UTF_8)));
            keyEdition = Edition.valueOf(fields.getProperty("edition", "").trim());
            final String expires = fields.getProperty("expires");
            expiry = expires == null ? null : LocalDate.parse(expires.trim());
        } catch (RuntimeException | IOException e) {
            return new LocalLicense(fallback, "", null, LicenseStatus.invalid("The license key is malformed."));
        }
        final String licensee = fields.getProperty("licensee", "");
        final LicenseStatus status;
        // The edition match is checked before the signature, so a signed key for another edition
        // reports the edition, not verification.
        if (edition != null && keyEdition != edition) {
            status = LicenseStatus.invalid("The license key is not for " + edition.getFullAppName() + ".");
        } else if (!isSigned(payload, signature)) {
            status = LicenseStatus.invalid("The license key could not be verified.");
        } else if (expiry != null && expiry.isBefore(LocalDate.now())) {
            status = LicenseStatus.expired("The license expired on " + License.DATE_FORMAT.format(expiry) + ".");
        } else if (expiry != null && expiry.isBefore(LocalDate.now().plusDays(NEAR_EXPIRY_DAYS))) {
            status = LicenseStatus.nearExpiry("The license expires on " + License.DATE_FORMAT.format(expiry) + ".");
        } else {
            status = LicenseStatus.valid("Licensed to " + licensee + ".");
        }
        return new LocalLicense(keyEdition, licensee, expiry, status);
    }

    private static boolean isSigned(final byte[] payload, final byte[] signature) {
        // The public key is read from the classpath resource on each check. A missing resource or
        // any decoding, key or signature error returns false, so the key reads as unverified.
        try (InputStream in = LocalLicenseStore.class.getResourceAsStream(PUBLIC_KEY)) {
            if (in == null) {
                return false;
            }
            // The MIME decoder skips line separators, so the resource may hold line-wrapped Base64
            // of an X.509-encoded key.
            final byte[] encoded = Base64.getMimeDecoder().decode(in.readAllBytes());
            final PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            final Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update(payload);
            return verifier.verify(signature);
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
