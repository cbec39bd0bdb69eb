package t3.utils.auth.model;

import java.util.List;

/**
 * A role of the connected user with its privileges.
 */
public record Role(String name, List<Privilege> privileges) {

    /**
     * Bean-style getter; it returns the record's own list, not a copy.
     */
    public List<Privilege> getPrivileges() {
        return privileges;
    }
}
