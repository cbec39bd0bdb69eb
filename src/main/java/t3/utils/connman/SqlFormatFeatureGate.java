/*
 * Gates SQL connections by database format. DB2, Sybase and three Oracle formats are mapped to
 * license features, and a connection is blocked when its format is mapped and that feature is
 * missing. isBlocked and getBlockReason resolve the format from the connection's specific type
 * string. showUpgradePrompt opens the trial dialog for that format's feature and refreshes the SQL
 * connection tree after a renewed or re-enabled trial.
 */
package t3.utils.connman;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import t3.h.ConnectionNode;
import t3.sqlnosql.SqlFormat;
import t3.utils.connman.LicenseChecker;
import app.utils.LicenseFeature;
import app.utils.gui.TrialDialogResult;
import app.utils.gui.TrialDialogs;

public class SqlFormatFeatureGate extends FeatureGuard
{
    private SqlConnectionContext context;
    private Map<SqlFormat, LicenseFeature> formatFeatures;

    public SqlFormatFeatureGate(SqlConnectionContext context)
    {
        this.context = context;
        formatFeatures = new HashMap<>();

        // map the sql types in question to the license features
        formatFeatures.put(SqlFormat.DB2, LicenseFeature.DB2);
        formatFeatures.put(SqlFormat.SYBASE, LicenseFeature.SYBASE_DB);
        formatFeatures.put(SqlFormat.ORACLE, LicenseFeature.ORACLE_DB);
        // All three Oracle formats share one feature, so one license covers all of them.
        formatFeatures.put(SqlFormat.ORACLE_12C, LicenseFeature.ORACLE_DB);
        formatFeatures.put(SqlFormat.ORACLE_12_2C_PLUS, LicenseFeature.ORACLE_DB);
    }

    @Override
    public boolean isBlocked(ConnectionNode connInfo)
    {
        // nothing to block when every mapped feature is licensed
        if (formatFeatures.values().stream().allMatch(LicenseChecker::hasFeature))
        {
            return false;
        }
        // Example: a connection whose type string resolves to ORACLE_12C is blocked when ORACLE_DB
        // is unlicensed, even if DB2 is licensed.
        SqlFormat connFormat = SqlFormat.fromString(connInfo.getDetails().getDatabaseInfo().getSpecificTypeString());

        if (formatFeatures.containsKey(connFormat))
        {
            return !LicenseChecker.hasFeature((LicenseFeature)formatFeatures.get(connFormat));
        }

        // not a mapped format, so not blocked
        return false;
    }

    @Override
    public void showUpgradePrompt(Shell shell, ConnectionNode connInfo)
    {
        SqlFormat connFormat = SqlFormat.fromString(connInfo.getDetails().getDatabaseInfo().getSpecificTypeString());
        TrialDialogResult trialChoice = TrialDialogs.showFeatureDialog(shell, formatFeatures.get(connFormat));
        // refresh once the trial was renewed or re-enabled
        if (trialChoice == TrialDialogResult.RENEW_TRIAL_FINISHED
                || trialChoice == TrialDialogResult.TRIAL_REENABLED)
        {
            SqlConnectionManager.getInstance().getConnectionTree().refresh();
        }
    }

    @Override
    public String getBlockReason(ConnectionNode connInfo)
    {
        // A null result means allowed; otherwise the message starts with the format's display
        // name.
        if(!isBlocked(connInfo))
        {
            return null;
        }
        return SqlFormat.fromString(connInfo.getDetails().getDatabaseInfo().getSpecificTypeString()).getDisplayName() + " is not supported by your license.";
    }
}
