/*
 * Maps JsonExportOptions to and from XStream child nodes. writeObject emits the three settings as
 * commaBetweenDocuments, exportAsArray and exportFormat nodes, and readObject is handed one node
 * at a time, setting the matching field on an options object it already holds. The node names
 * written and the names matched in readOption must stay identical for a round trip to work.
 */
package app.utils.export.formatoptions;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import t3.utils.export.ExportFormat;
import app.utils.ObjectConverter;

public class JsonExportOptionsConverter implements ObjectConverter {
    public static final Integer VERSION = 1;

    public void writeOptions(JsonExportOptions options, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.startNode("commaBetweenDocuments");
        writer.setValue(Boolean.toString(options.commaBetweenDocuments));
        writer.endNode();
        writer.startNode("exportAsArray");
        writer.setValue(Boolean.toString(options.exportAsArray));
        writer.endNode();
        writer.startNode("exportFormat");
        writer.setValue(options.getExportFormat().name());
        writer.endNode();
    }

    /**
     * Returns false for an unknown node name so the caller can deal with it; the version argument
     * is not consulted. Booleans read as true only for "true" in any letter case, and an unknown
     * format name makes valueOf throw IllegalArgumentException.
     */
    public boolean readOption(JsonExportOptions options, String version, HierarchicalStreamReader reader, UnmarshallingContext context) {
        switch (reader.getNodeName()) {
            case "commaBetweenDocuments":
                options.commaBetweenDocuments = Boolean.parseBoolean(reader.getValue());
                return true;
            case "exportAsArray":
                options.exportAsArray = Boolean.parseBoolean(reader.getValue());
                return true;
            case "exportFormat":
                options.exportFormat = ExportFormat.valueOf(reader.getValue());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void writeObject(Object options, HierarchicalStreamWriter writer, MarshallingContext context) {
        writeOptions((JsonExportOptions)options, writer, context);
    }

    @Override
    public boolean readObject(Object options, String version, HierarchicalStreamReader reader, UnmarshallingContext context) {
        return readOption((JsonExportOptions)options, version, reader, context);
    }
}
