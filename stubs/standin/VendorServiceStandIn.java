/*
 * Stand-in for the maker's online services: the licence and trial server, an organisation's
 * licence server, sign-in, account, team sharing and the update check. They are not rebuilt here; this stand-in
 * always refuses: no licence comes back, activation and trial resets fail, nobody is signed in,
 * no folder is shared, no update is offered.
 */
package standin;

import java.io.IOException;

public final class VendorServiceStandIn {

    private VendorServiceStandIn() {
    }

    private static IOException refused(final String what) {
        return new IOException(what + " refused: the licence service can't be reached.");
    }

    /** Activates a trial of an edition on the licence server; always refused. */
    public static void activate(final String edition, final String version, final boolean tampered) throws IOException {
        throw refused("Activation");
    }

    /** Resets the trial of an edition on the licence server; always refused. */
    public static void resetTrial(final String edition, final String version) throws IOException {
        throw refused("Trial reset");
    }

    /** Fetches the licence that the server holds for an edition; always refused. */
    public static String fetchLicense(final String edition, final String version) throws IOException {
        throw refused("Licence request");
    }

    /** Asks an organisation's licence server for a seat; always refused. */
    public static String requestServerLicense() throws IOException {
        throw refused("Licence server request");
    }

    /** The newest version of the program that the update service offers; always refused. */
    public static String latestVersion() throws IOException {
        throw refused("Update check");
    }

    /** Asks the AI helper service for an answer to the prompt; always refused. */
    public static String askAiHelper(final String prompt) throws IOException {
        throw new IOException("The AI helper service is not available.");
    }

    /** Signs in to the team-sharing service; always refused. */
    public static void signIn(final String email) throws IOException {
        throw new IOException("Sign-in refused: the team-sharing service can't be reached.");
    }

    /** Signs in to the account with the login code that the sign-in page gave; always refused. */
    public static void logIn(final String loginCode) throws IOException {
        throw new IOException("Sign-in refused: the account service can't be reached.");
    }

    /** Sends a request (rename a folder, list folders, share ...) to the team-sharing service; always refused. */
    public static String teamSharing(final String request) throws IOException {
        throw new IOException(request + " refused: the team-sharing service can't be reached.");
    }

    /** Signs the account out; nobody is signed in, so there is nothing to end. */
    public static void signOut() {
    }

    /** Whether the signed-in account has already sent its survey score; always refused. */
    public static boolean surveyScoreSent() throws IOException {
        throw new IOException("Survey request refused: the feedback service can't be reached.");
    }

    /** Sends the account's survey score (0-10); always refused. */
    public static void sendSurveyScore(final int score) throws IOException {
        throw new IOException("Survey score refused: the feedback service can't be reached.");
    }

    /** The e-mail address of the signed-in account; nobody is signed in. */
    public static String signedInEmail() {
        return null;
    }
}
