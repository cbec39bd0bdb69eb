package t3.resources.cache;

import t3.resources.Resource;

/**
 * Makes sure a resource's content has been read before it is used; the content stays with the
 * resource afterwards.
 */
public enum ResourceContentCache {
    INSTANCE;

    /** Reads the resource's content if it has not been read yet, and returns the resource. */
    public Resource ensureResourceContentIsCached(final Resource resource) {
        // Locks the resource itself, the same monitor ResourceEntry.getContent takes, so its
        // content is never read by two threads at once.
        synchronized (resource) {
            if (resource.getData() == null) {
                resource.setData(resource.readContent());
            }
        }
        return resource;
    }
}
