package t3.resources;

/**
 * An invitation to a folder that another user shares: the folder's id and name.
 */
public class SharedFolderInvitation {

    /**
     * The folder's id as the service gives it, kept as text rather than an ObjectId.
     */
    private final String folderId;
    private final String name;

    public SharedFolderInvitation(String folderId, String name) {
        this.folderId = folderId;
        this.name = name;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getName() {
        return name;
    }
}
