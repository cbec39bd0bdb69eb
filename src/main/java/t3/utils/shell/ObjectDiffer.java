package t3.utils.shell;

import t3.utils.connman.ReadPreferenceMode;

/**
 * The state of a MongoDB shell as it reports it: whether it is well, the server it is connected
 * to, the current database, the logged-in users, its prompt and its read preference.
 */
public class ObjectDiffer {

    private final int shellId;
    private final boolean statusOk;
    private final String host;
    private final String db;
    private final String users;
    private final String prompt;
    private final ReadPreferenceMode readPrefMode;
    /**
     * The tag sets are kept as the shell's text and are not parsed.
     */
    private final String readPrefTagSets;

    /**
     * statusOk is a Boolean so that a value the shell did not report can be passed as null.
     */
    public ObjectDiffer(int shellId, Boolean statusOk, String host, String db, String users, String prompt,
            ReadPreferenceMode readPrefMode, String readPrefTagSets) {
        this.shellId = shellId;
        // Both null and FALSE give false.
        this.statusOk = Boolean.TRUE.equals(statusOk);
        this.host = host;
        this.db = db;
        this.users = users;
        this.prompt = prompt;
        this.readPrefMode = readPrefMode;
        this.readPrefTagSets = readPrefTagSets;
    }

    public int getShellId() {
        return shellId;
    }

    public boolean isStatusOk() {
        return statusOk;
    }

    public String getHost() {
        return host;
    }

    public String getDb() {
        return db;
    }

    public String getUsers() {
        return users;
    }

    public String getPrompt() {
        return prompt;
    }

    public ReadPreferenceMode getReadPrefMode() {
        return readPrefMode;
    }

    public String getReadPrefTagSets() {
        return readPrefTagSets;
    }
}
