package t3.common.license.server;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import standin.VendorServiceStandIn;
import t3.common.license.License;

/**
 * The seat lent by an organisation's licence server, which answers with the lines edition= and
 * server=.
 */
public final class ServerLicenseStore {

    private static final ServerLicenseStore INSTANCE = new ServerLicenseStore();

    private ServerLicenseStore() {
    }

    public static ServerLicenseStore getInstance() {
        return INSTANCE;
    }

    /** Whether an organisation's licence server lends this installation its licence. */
    public boolean isManagedByOrganization() {
        // The server is asked on every call, and a server that can't be reached counts as not
        // managing.
        return !getLicense().isNone();
    }

    /** The lent seat, or License.NONE when the server lends none or can't be reached. */
    public License getLicense() {
        try {
            final Properties fields = new Properties();
            // Nothing is cached; each call asks the server again.
            fields.load(new StringReader(VendorServiceStandIn.requestServerLicense()));
            return new ServerLicense(Edition.valueOf(fields.getProperty("edition")), fields.getProperty("server"));
        } catch (IOException | RuntimeException e) {
            Logger.debug("No server license: " + e.getMessage());
            return License.NONE;
        }
    }
}
