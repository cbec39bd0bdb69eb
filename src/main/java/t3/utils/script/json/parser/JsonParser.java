package t3.utils.script.json.parser;

import org.bson.Document;
import org.bson.json.JsonReader;
import org.bson.codecs.BsonValueCodec;
import org.bson.codecs.DecoderContext;

/** Reads JSON text (the extended JSON of the shell) into driver values; throws on bad text. */
public class JsonParser {

    /** The value of the text; an object gives a Document when asDocument is set, else a BsonValue. */
    public Object parse(String text, boolean asDocument) {
        if (asDocument) {
            return Document.parse(text);
        }
        JsonReader reader = new JsonReader(text);
        reader.readBsonType();
        return new BsonValueCodec().decode(reader, DecoderContext.builder().build());
    }
}
