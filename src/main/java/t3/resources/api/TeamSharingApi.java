package t3.resources.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import standin.VendorServiceStandIn;
import t3.resources.QueryFolder;

/**
 * The client of the team sharing service: shared folders, invitations and quick shares of the
 * signed-in account. Every request needs a signed-in account.
 */
public final class TeamSharingApi {

    private TeamSharingApi() {
    }

    public static boolean isAuthenticated() {
        return VendorServiceStandIn.signedInEmail() != null;
    }

    /** Sends the request as the signed-in account and returns the service's JSON answer. */
    public static Document call(final String request) throws IOException {
        // Fails before any request is sent; the message names the request.
        if (!isAuthenticated()) {
            throw new IOException(request + " needs a signed-in account: you are not signed in.");
        }
        // An answer that is not JSON makes Document.parse throw an unchecked exception, not an
        // IOException.
        return Document.parse(VendorServiceStandIn.teamSharing(request));
    }

    /** Renames the shared folder; the renamed folder, or null when the service refused. */
    public static Object renameFolder(final String folderId, final String name) {
        try {
            // new ObjectId throws IllegalArgumentException for an id that is not 24 hex digits;
            // the name is the one the service returns.
            return new QueryFolder(new ObjectId(folderId), call("Renaming folder " + folderId + " to " + name).getString("name"));
        } catch (IOException e) {
            Logger.warn(e.getMessage());
            return null;
        }
    }

    /** The folders shared with the account; none when nobody is signed in or the service refused. */
    public static List<QueryFolder> getSharedFolders() {
        final List<QueryFolder> folders = new ArrayList<>();
        // Signed out: an empty list, and no warning is logged.
        if (!isAuthenticated()) {
            return folders;
        }
        try {
            // A missing folders key reads as no folders.
            for (final Document d : call("Listing shared folders").getList("folders", Document.class, List.of())) {
                folders.add(new QueryFolder(d.getObjectId("_id"), d.getString("name")));
            }
        } catch (IOException e) {
            Logger.warn(e.getMessage());
        }
        return folders;
    }
}
