package t3.common.account.feedback;

import java.io.IOException;

import standin.VendorServiceStandIn;

/**
 * Client of the feedback service that keeps the signed-in account's survey (NPS) score.
 */
public class NpsClient {

    /** Whether the account has already sent a score; fails when the service can't be reached. */
    public boolean hasSubmittedScore() throws NotLoggedInException, IOException {
        requireAccount();
        return VendorServiceStandIn.surveyScoreSent();
    }

    /** Sends the score (0-10) of the signed-in account. */
    public void submitScore(int score) throws NotLoggedInException, IOException {
        // Checked first, so an out-of-range score throws IllegalArgumentException whether or not
        // anyone is signed in.
        if (score < 0 || score > 10) {
            throw new IllegalArgumentException("The score must be 0 to 10: " + score);
        }
        requireAccount();
        VendorServiceStandIn.sendSurveyScore(score);
    }

    private static void requireAccount() throws NotLoggedInException {
        // A null email means no account is signed in.
        if (VendorServiceStandIn.signedInEmail() == null) {
            throw new NotLoggedInException("Nobody is signed in.");
        }
    }
}
