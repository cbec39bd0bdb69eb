package t3.eldanex.gui.commands;

import org.bson.Document;

/**
 * A MongoDB database command, such as {@code {create: "coll"}}: the command name is the first key
 * of its body.
 */
public class Command {

    private final Document body;

    public Command(Document body) {
        this.body = body;
    }

    /** The command name: the first key of the body, or {@code null} for an empty body. */
    public String getName() {
        // Relies on Document keeping keys in insertion order. For example, {create: "coll",
        // capped: true} gives "create".
        return body.isEmpty() ? null : body.keySet().iterator().next();
    }

    /** The command document, as passed to {@code MongoDatabase.runCommand}. */
    public Document toDocument() {
        return body;
    }
}
