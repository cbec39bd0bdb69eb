package t3.utils.conversion.json.parser;

import org.bson.BsonType;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.DocumentCodec;
import org.bson.json.JsonReader;

import app.utils.document.Document2;
import t3.utils.conversion.DocumentConverter;
import t3.utils.errors.ParseException;

/**
 * Parses the JSON text of one document, as typed in a query or printed by the shell (keys may be
 * unquoted; shell forms such as ObjectId(...), ISODate(...) and NumberLong(...) are read), into
 * the document model.
 */
public class JsonParser2 {

    /**
     * The document the text holds. When strict, nothing but blanks may follow the document;
     * otherwise text after it is ignored.
     */
    public Document2 parse(String text, boolean strict) throws ParseException {
        try {
            JsonReader reader = new JsonReader(text);
            // JsonReader accepts both the shell forms and extended JSON; DocumentCodec decodes
            // into an org.bson.Document that is then converted to the model.
            org.bson.Document document = new DocumentCodec().decode(reader, DecoderContext.builder().build());
            if (strict) {
                BsonType next = reader.readBsonType(); // null or END_OF_DOCUMENT at the end of the text
                // Any further element after the first document is rejected in strict mode.
                if (next != null && next != BsonType.END_OF_DOCUMENT)
                    throw new ParseException("Text follows the document");
            }
            return DocumentConverter.convert(document);
        } catch (RuntimeException e) {
            throw new ParseException("Not a JSON document: " + e.getMessage(), e);
        }
    }
}
