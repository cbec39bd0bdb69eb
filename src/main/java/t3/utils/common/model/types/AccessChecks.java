package t3.utils.common.model.types;

/**
 * Checks on the access a user has to a saved resource such as a bookmark. A resource without an
 * access level is the user's own local resource.
 */
public final class AccessChecks {

    /** The user's access to a resource, from full to read-only. */
    public enum Access {
        OWNER,
        EDIT,
        VIEW
    }

    private AccessChecks() {
    }

    /** Whether the user may change the resource: anything but view-only access. */
    public static boolean isEditable(final Access access) {
        // A null access, which is a local resource, is editable too; only VIEW is refused.
        return access != Access.VIEW;
    }
}
