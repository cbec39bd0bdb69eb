/*
 * Holds the switches for Json export, a comma between documents and output as one array, together
 * with an export format that must be a Json kind. equals and hashCode compare all three, and
 * registerConverters prepares an XStream instance to read and write these options under the alias
 * JsonOptions.
 */
package app.utils.export.formatoptions;

import com.thoughtworks.xstream.XStream;

import java.util.Objects;

import org.apache.commons.lang3.Validate;

import t3.utils.export.ExportFormat;

public class JsonExportOptions {
    public boolean commaBetweenDocuments;
    public boolean exportAsArray;
    ExportFormat exportFormat;

    /**
     * A null format throws NullPointerException on the isJson read, and a non-Json one makes
     * Validate throw IllegalArgumentException.
     */
    public JsonExportOptions(ExportFormat exportFormat) {
        Validate.isTrue(exportFormat.isJson, "format must be if type Json");
        this.exportFormat = exportFormat;
    }

    public JsonExportOptions() {
        this(ExportFormat.JSON_MONGO_SHELL);
    }

    public ExportFormat getExportFormat() {
        return exportFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JsonExportOptions that = (JsonExportOptions) o;
        return commaBetweenDocuments == that.commaBetweenDocuments && exportAsArray == that.exportAsArray && exportFormat == that.exportFormat;
    }

    @Override
    public int hashCode() {
        return Objects.hash(commaBetweenDocuments, exportAsArray, exportFormat);
    }

    public static void registerConverters(XStream xStream) {
        xStream.registerConverter(new JsonExportOptionsConverterRegistry());
        xStream.aliasType("JsonOptions", JsonExportOptions.class);
    }
}
