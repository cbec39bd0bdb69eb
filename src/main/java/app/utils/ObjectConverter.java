package app.utils;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes an object's settings as child nodes and reads them back one node at a time.
 */
public interface ObjectConverter extends MaskingStrategy {
    /**
     * Each setting becomes its own child node, which is the shape that readObject reads back one
     * node per call.
     */
    void writeObject(Object options, HierarchicalStreamWriter writer, MarshallingContext context);

    /** Reads the current node into the object; false when the node is not one of its settings. */
    boolean readObject(Object options, String version, HierarchicalStreamReader reader, UnmarshallingContext context);
}
