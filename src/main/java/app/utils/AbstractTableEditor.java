/*
 * Lets XStream save one class with a version tag and read older saves. Subclasses register a
 * converter supplier per version number. marshal writes with the highest registered version and
 * records it in a "version" attribute. unmarshal picks the converter by that attribute, creates
 * the object with its no-argument constructor and feeds it each child element in turn.
 */
package app.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * An XStream converter for one class that keeps a converter per saved-format version: it writes
 * with the newest version (stored in the "version" attribute) and reads with the stored one.
 */
public abstract class AbstractTableEditor implements Converter {
    private final Class<?> type;
    private final Map<Integer, Supplier<? extends MaskingStrategy>> factories = new HashMap<>();

    protected AbstractTableEditor(Class<?> type) {
        this.type = type;
        // The subclass fills the map here, during construction; with nothing registered, every
        // later marshal or unmarshal fails in newestVersion.
        registerFactories(factories);
    }

    /** Puts a supplier of the converter under each version number. */
    protected abstract void registerFactories(Map factories);

    private int newestVersion() {
        // With versions {1, 2, 3} this gives 3; with none registered, orElseThrow raises
        // NoSuchElementException.
        return factories.keySet().stream().max(Integer::compare).orElseThrow();
    }

    @Override
    public boolean canConvert(Class t) {
        return type.equals(t);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        final int version = newestVersion();
        writer.addAttribute("version", Integer.toString(version));
        ((ObjectConverter) factories.get(version).get()).writeObject(source, writer, context);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        final String version = reader.getAttribute("version");
        final int v = version == null ? newestVersion() : Integer.parseInt(version);
        // An unknown stored version, say 7 with only 1 and 2 registered, falls back to version 2's
        // supplier; a non-numeric attribute has already failed in parseInt.
        final ObjectConverter converter = (ObjectConverter) factories.getOrDefault(v, factories.get(newestVersion())).get();
        final Object result;
        try {
            result = context.getRequiredType().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            converter.readObject(result, version, reader, context);
            reader.moveUp();
        }
        return result;
    }
}
