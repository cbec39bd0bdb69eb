/*
 * Turns CSV text into BSON documents in two passes: parse splits the characters into records of
 * string values, then read maps each record onto field names and builds one Document per record.
 * Field names come from the first record after the skipped lines unless noHeader is set; otherwise
 * they come from csvHeaders. overwriteHeaders then replaces or extends those names. parse is a
 * character-by-character state machine that tracks whether it is inside a quoted value, whether
 * the current value was quoted, and the line number used in error messages.
 */
package t3.utils.export.importer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.CsvOptions$EmptyFieldImportStrategy;

/**
 * Reads CSV text into documents, one per record, as the CsvOptions say: delimiter, encapsulator
 * (a quoted value may hold the delimiter, line breaks and doubled quotes), lines to skip, the
 * header row (or given headers), trimming, dotted names as nested fields, and what an empty field
 * becomes. Values are kept as strings.
 */
public final class CsvDocumentReader {

    private CsvDocumentReader() {
    }

    /** The documents of the text; an IOException tells where a record does not parse. */
    public static List<Document> read(Reader in, CsvOptions options) throws IOException {
        final List<List<String>> records = parse(in, options);
        // Clamped so that subList cannot fail: skipLines 5 with only 3 records gives first = 3 and
        // no documents.
        int first = Math.min(options.skipLines, records.size());
        List<String> names;
        if (!options.noHeader && first < records.size()) {
            // The post-increment consumes the header record, so data starts at the next one; the
            // copy keeps overwriteHeaders from changing the parsed record.
            names = new ArrayList<>(records.get(first++));
        } else {
            names = new ArrayList<>();
            if (options.csvHeaders != null) {
                for (Object h : options.csvHeaders) {
                    names.add(String.valueOf(h));
                }
            }
        }
        // A null entry keeps the existing name, and entries past the end are appended: names [a,
        // b] with overwriteHeaders [null, x, y] become [a, x, y].
        if (options.overwriteHeaders != null) {
            for (int i = 0; i < options.overwriteHeaders.size(); i++) {
                final Object h = options.overwriteHeaders.get(i);
                if (h != null && i < names.size()) {
                    names.set(i, String.valueOf(h));
                } else if (h != null) {
                    names.add(String.valueOf(h));
                }
            }
        }
        final List<Document> docs = new ArrayList<>();
        for (List<String> record : records.subList(first, records.size())) {
            final Document doc = new Document();
            for (int i = 0; i < record.size(); i++) {
                // skipFields is indexed by column position; a null entry, or a column beyond the
                // array, is not skipped.
                if (options.skipFields != null && i < options.skipFields.length && Boolean.TRUE.equals(options.skipFields[i])) {
                    continue;
                }
                // A missing or empty name falls back to the 1-based column: a fourth column with
                // no header becomes "field4".
                final String name = i < names.size() && !names.get(i).isEmpty() ? names.get(i) : "field" + (i + 1);
                String value = record.get(i);
                // Emptiness is tested after unquoting and trimming, so a quoted "" and an
                // all-space unquoted value with trimming on both count as empty.
                if (value.isEmpty()) {
                    if (options.emptyFieldImportStrategy == CsvOptions$EmptyFieldImportStrategy.SKIP) {
                        continue;
                    }
                    // Any strategy other than SKIP and MAKE_NULL keeps the empty string.
                    value = options.emptyFieldImportStrategy == CsvOptions$EmptyFieldImportStrategy.MAKE_NULL ? null : "";
                }
                put(doc, name, value, !options.noNestedFields);
            }
            docs.add(doc);
        }
        return docs;
    }

    /** Puts the value under the name; with nesting, "a.b" goes into the sub-document a. */
    private static void put(Document doc, String name, Object value, boolean nested) {
        final int dot = name.indexOf('.');
        // Without nesting, or when the dot is the first or last character, the name is stored as
        // is: ".a" and "a." stay literal keys.
        if (!nested || dot <= 0 || dot == name.length() - 1) {
            doc.put(name, value);
            return;
        }
        // A non-document value already under the prefix is replaced: a column "a" of "1" followed
        // by "a.b" of "2" gives a: {b: "2"}.
        Object sub = doc.get(name.substring(0, dot));
        if (!(sub instanceof Document)) {
            sub = new Document();
            doc.put(name.substring(0, dot), sub);
        }
        // Recurses once per dot, so "a.b.c" ends up as a: {b: {c: value}}.
        put((Document) sub, name.substring(dot + 1), value, true);
    }

    /** Splits the text into records of values; blank lines are skipped. */
    public static List<List<String>> parse(Reader in, CsvOptions options) throws IOException {
        final char delimiter = options.delimiter;
        // With no encapsulator, -1 never matches, because the loop stops before -1 would be
        // compared.
        final int quote = options.encapsulator == null ? -1 : options.encapsulator;
        final List<List<String>> records = new ArrayList<>();
        List<String> record = new ArrayList<>();
        final StringBuilder value = new StringBuilder();
        boolean quoted = false;
        boolean wasQuoted = false;
        // Counts newlines, including those inside quoted values, so error messages give the
        // physical line.
        int line = 1;
        int quoteLine = 0;
        int c = in.read();
        while (c != -1) {
            if (quoted) {
                if (c == quote) {
                    final int next = in.read();
                    // A doubled quote inside a quoted value is one literal quote; the read after
                    // it skips past both quote characters.
                    if (next == quote) {
                        value.append((char) quote);
                        c = in.read();
                        continue;
                    }
                    quoted = false;
                    // The character after a closing quote is handled by the unquoted branches
                    // without another read.
                    c = next;
                    continue;
                }
                if (c == '\n') {
                    line++;
                }
                value.append((char) c);
            } else if (c == quote && value.toString().isBlank() && !wasQuoted) {
                quoted = true;
                wasQuoted = true;
                quoteLine = line;
                value.setLength(0);
            } else if (c == delimiter) {
                record.add(finish(value, wasQuoted, options));
                wasQuoted = false;
            } else if (c == '\n' || c == '\r') {
                // A lone \r also ends a record, and the character read after it is processed next;
                // \r\n counts as one line break.
                if (c == '\r') {
                    final int next = in.read();
                    if (next != '\n') {
                        endRecord(records, record, value, wasQuoted, options);
                        record = new ArrayList<>();
                        wasQuoted = false;
                        line++;
                        c = next;
                        continue;
                    }
                }
                endRecord(records, record, value, wasQuoted, options);
                record = new ArrayList<>();
                wasQuoted = false;
                line++;
            } else if (wasQuoted && !Character.isWhitespace(c)) {
                throw new IOException("Line " + line + ": text after the closing quote of a value");
            } else if (!wasQuoted) {
                value.append((char) c);
            }
            c = in.read();
        }
        if (quoted) {
            // The line reported is the one where the unclosed quote opened.
            throw new IOException("Line " + quoteLine + ": a quoted value is not closed");
        }
        // Flushes the last record when the text does not end with a line break.
        endRecord(records, record, value, wasQuoted, options);
        return records;
    }

    private static void endRecord(List<List<String>> records, List<String> record, StringBuilder value, boolean wasQuoted,
            CsvOptions options) {
        // Only a truly empty line is dropped; a line of spaces, or one holding "", still makes a
        // record with one value.
        if (record.isEmpty() && value.length() == 0 && !wasQuoted) {
            return;
        }
        record.add(finish(value, wasQuoted, options));
        records.add(record);
    }

    private static String finish(StringBuilder value, boolean wasQuoted, CsvOptions options) {
        String s = value.toString();
        value.setLength(0);
        if (!wasQuoted) {
            // Trimming applies only to unquoted values, so spaces inside quotes survive.
            if (options.trimLeadingSpaces) {
                s = s.replaceAll("^\\s+", "");
            }
            if (options.trimTrailingSpaces) {
                s = s.replaceAll("\\s+$", "");
            }
        }
        return s;
    }
}
