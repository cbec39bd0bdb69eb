package t3.utils.auth.model;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import com.mongodb.MongoException;
import com.mongodb.client.MongoClient;

/**
 * The roles of the connected user, read by connectionStatus with its privileges. The server
 * lists the privileges of all roles together, so they are kept as one role named by the roles.
 */
public record AuthInfo(List<Role> roles) {

    /**
     * Returns the same list as the record's roles() accessor.
     */
    public List<Role> getRoles() {
        return roles;
    }

    /** The user's roles, or null when the user has none or the server does not tell. */
    public static AuthInfo read(MongoClient client) {
        try {
            Document info = client.getDatabase("admin")
                    .runCommand(new Document("connectionStatus", 1).append("showPrivileges", true))
                    .get("authInfo", Document.class);
            // A missing authInfo or roles list is treated like having no roles and gives null.
            List<Document> roles = info == null ? List.of() : info.getList("authenticatedUserRoles", Document.class, List.of());
            if (roles.isEmpty()) {
                return null;
            }
            List<Privilege> privileges = new ArrayList<>();
            for (Document privilege : info.getList("authenticatedUserPrivileges", Document.class, List.of())) {
                // A missing resource, db or collection defaults to empty text. Missing actions
                // give an empty list.
                Document resource = privilege.get("resource", new Document());
                privileges.add(new Privilege(new Resource(resource.get("db", ""), resource.get("collection", "")),
                        privilege.getList("actions", String.class, List.of()).stream().map(Action::new).toList()));
            }
            // For example "read@test, dbAdmin@admin".
            String names = String.join(", ", roles.stream().map(r -> r.getString("role") + "@" + r.getString("db")).toList());
            // Always exactly one role, whose privileges are all of the user's privileges.
            return new AuthInfo(List.of(new Role(names, privileges)));
        } catch (MongoException e) {
            return null;
        }
    }
}
