package t3.resources;

/**
 * A stored item such as a saved query or a bookmark, whose content is read from its store only
 * when needed and then kept.
 */
public abstract class Resource {

    /**
     * Null means not read yet, so content that reads as null is read again on next use.
     */
    private volatile Object data;

    /** The content, or null while it has not been read. */
    public Object getData() {
        return data;
    }

    public void setData(final Object data) {
        this.data = data;
    }

    /** Reads the content from the resource's store. */
    public abstract Object readContent();
}
