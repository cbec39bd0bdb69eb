package t3.utils.document;

/**
 * A document read from the database: its id and its BSON content.
 */
public class Document {

    private final String id;
    private final org.bson.Document content;

    /**
     * The id string is kept apart from any _id inside content, and both are stored as given.
     */
    public Document(String id, org.bson.Document content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public org.bson.Document getContent() {
        return content;
    }
}
