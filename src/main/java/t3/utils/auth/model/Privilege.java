package t3.utils.auth.model;

import java.util.List;

/**
 * The actions allowed on a resource.
 */
public record Privilege(Resource resource, List<Action> actions) {

    /**
     * Returns the same as the record's resource() accessor.
     */
    public Resource getResource() {
        return resource;
    }

    public List<Action> getActions() {
        return actions;
    }
}
