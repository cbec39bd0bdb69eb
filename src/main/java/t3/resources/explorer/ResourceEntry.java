package t3.resources.explorer;

import java.util.function.Supplier;

import t3.resources.Resource;

/**
 * A stored resource as the resources tree lists it (for example a saved connection): its id and
 * name, with the content read from its store on first use.
 */
public class ResourceEntry extends Resource {

    private final String id;
    private final String name;
    private final Supplier<Object> reader;

    public ResourceEntry(String id, String name, Supplier<Object> reader) {
        this.id = id;
        this.name = name;
        this.reader = reader;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object readContent() {
        // Reads the store on every call; getContent keeps the result.
        return reader.get();
    }

    /** The content, read once and then kept. */
    public synchronized Object getContent() {
        if (getData() == null) {
            setData(readContent());
        }
        return getData();
    }
}
