package t3.common.license.remote;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import standin.VendorServiceStandIn;
import t3.common.license.License;
import t3.common.license.LicenseContext;
import t3.utils.connman.version.Version;

/**
 * The licence that the licence server holds for an edition: trials and subscriptions. The server
 * answers with the lines edition=, expires=, version=, trial=, extended=, autoRenew= and
 * initialized=.
 */
public class RemoteLicenseStore {

    private final LicenseContext context;
    private final Edition edition;

    public RemoteLicenseStore(final LicenseContext context, final Edition edition) {
        this.context = context;
        this.edition = edition;
    }

    private String disabledPath() {
        // Kept for each edition and version, like the local key path, so a new version starts
        // enabled.
        return "remote_disabled_" + edition.name().toLowerCase(Locale.ROOT) + "_" + context.getVersion();
    }

    public boolean hasLicense() {
        return getLicense().getStatus().isValid();
    }

    /** The server's licence for this edition, or License.NONE when there is none or it can't be had. */
    public License getLicense() {
        // Any stored value disables the licence, not only "true", and the server is not asked
        // then.
        if (context.read(disabledPath()) != null) {
            return License.NONE;
        }
        try {
            // The server is asked anew on each call, so hasLicense makes a request too.
            return parse(fetch());
        } catch (IOException | RuntimeException e) {
            Logger.debug("No remote license for " + edition + ": " + e.getMessage());
            return License.NONE;
        }
    }

    private String fetch() throws IOException {
        return VendorServiceStandIn.fetchLicense(edition.name(), context.getVersion().toString());
    }

    private License parse(final String answer) throws IOException {
        final Properties fields = new Properties();
        fields.load(new StringReader(answer));
        // The version needs at least two parts, for example "2025.1" gives 2025 and 1; any further
        // parts are ignored, and a missing field throws.
        final String[] version = fields.getProperty("version").split("\\.");
        // Missing boolean fields read as false, but a missing edition or expires field throws.
        return new SubscriptionLicense(Edition.valueOf(fields.getProperty("edition")),
                LocalDate.parse(fields.getProperty("expires")),
                Version.of(Integer.parseInt(version[0]), Integer.parseInt(version[1])),
                Boolean.parseBoolean(fields.getProperty("trial")),
                Boolean.parseBoolean(fields.getProperty("extended")),
                Boolean.parseBoolean(fields.getProperty("autoRenew")),
                Boolean.parseBoolean(fields.getProperty("initialized")));
    }

    /** Activates the edition's trial on the server. */
    public void activate(final boolean tampered) {
        try {
            VendorServiceStandIn.activate(edition.name(), context.getVersion().toString(), tampered);
        } catch (IOException e) {
            // Unlike getLicense, failures here reach the caller.
            throw new UncheckedIOException(e);
        }
    }

    public void resetTrial() {
        try {
            VendorServiceStandIn.resetTrial(edition.name(), context.getVersion().toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Has the server set up the subscription for this installation. */
    public void initialize() throws IOException {
        // The parsed licence is thrown away; what matters is whether fetching and parsing throw,
        // and they throw to the caller.
        parse(fetch());
    }

    /** Switches the use of the server's licence for this edition on or off. */
    public void setEnabled(final boolean enabled) {
        try {
            if (enabled) {
                context.remove(disabledPath());
            } else {
                // Any value disables, because getLicense only checks that the value is there.
                context.write(disabledPath(), "true");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reset() {
        try {
            context.remove(disabledPath());
        } catch (IOException e) {
            // The failure is only logged, so the server licence may stay disabled.
            Logger.warn(e, "Unable to reset the remote license store of " + edition);
        }
    }
}
