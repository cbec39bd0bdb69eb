/*
 * Gates connections by authentication mechanism. Four mechanisms are mapped to the license feature
 * each needs, and a connection is blocked only when its mechanism is mapped and that feature is
 * not licensed. appliesTo, isBlocked and getBlockReason each resolve the mechanism and consult the
 * same map. showUpgradePrompt opens the trial dialog for the missing feature and refreshes the
 * connection tree when a trial was renewed or re-enabled.
 */
package t3.utils.connman;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import t3.h.ConnectionNode;
import app.utils.FeatureFlag;
import t3.utils.connman.LicenseChecker;
import app.utils.LicenseFeature;
import app.utils.gui.TrialDialogResult;
import app.utils.gui.TrialDialogs;

/** Blocks authentication mechanisms of connections whose license feature
 * is not available.
 *
 */
public class AuthFeatureGate extends FeatureGuard
{
    private final Map<AuthMechanism, LicenseFeature> featureByAuth;

    public AuthFeatureGate()
    {
        // Kerberos and LDAP share one feature, so licensing it unblocks both; mechanisms not put
        // in this map are never blocked by this gate.
        featureByAuth = new HashMap();
        featureByAuth.put(AuthMechanism.KERBEROS, LicenseFeature.KERBEROS_AND_LDAP_AUTH);
        featureByAuth.put(AuthMechanism.LDAP, LicenseFeature.KERBEROS_AND_LDAP_AUTH);
        featureByAuth.put(AuthMechanism.MONGODB_AWS, LicenseFeature.AWS_IAM);
        featureByAuth.put(AuthMechanism.OIDC, LicenseFeature.OIDC);
    }

    public boolean appliesTo(ConnectionInfo connInfo)
    {
        AuthMechanism authMechanism = connInfo.getAuthMechanism();
        // With the ROBO flag off this gate never applies, whatever the mechanism.
        return FeatureFlag.ROBO.isEnabled() ? isMapped(authMechanism) : false;
    }

    private boolean isMapped(AuthMechanism authMechanism)
    {
        return featureByAuth.containsKey(authMechanism);
    }

    @Override
    public boolean isBlocked(ConnectionNode connInfo)
    {
        // nothing to block when every mapped feature is licensed
        if (!featureByAuth.values().stream().allMatch(LicenseChecker::hasFeature))
        {
            // Example: a connection whose auth string resolves to OIDC is blocked exactly when the
            // OIDC feature is missing, whatever the other features are.
            AuthMechanism authMechanism = AuthMechanism.fromAuthString(connInfo.getDetails().getAuthString());
            if (isMapped(authMechanism))
            {
                return !LicenseChecker.hasFeature((LicenseFeature)featureByAuth.get(authMechanism));
            }
        }
        // not a mapped mechanism, so not blocked
        return false;
    }

    @Override
    public void showUpgradePrompt(Shell shell, ConnectionNode connInfo)
    {
        AuthMechanism authMechanism = AuthMechanism.fromAuthString(connInfo.getDetails().getAuthString());

        TrialDialogResult trialChoice = TrialDialogs.showFeatureDialog(shell, (LicenseFeature)featureByAuth.get(authMechanism));

        // refresh once the trial was renewed or re-enabled
        if (trialChoice == TrialDialogResult.RENEW_TRIAL_FINISHED
                || trialChoice == TrialDialogResult.TRIAL_REENABLED)
        {
            MongoConnectionManager.getInstance().getConnectionTree().refresh();
        }
    }

    @Override
    public String getBlockReason(ConnectionNode connInfo)
    {
        // Returns null for an allowed connection, so a non-null result itself signals a block.
        if(!isBlocked(connInfo))
        {
            return null;
        }
        return AuthMechanism.fromAuthString(connInfo.getDetails().getAuthString()).getDisplayName() + " is not supported by your license.";
    }
}
