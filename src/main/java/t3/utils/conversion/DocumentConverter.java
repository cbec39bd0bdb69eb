package t3.utils.conversion;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import com.mongodb.DBRef;

import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.DocumentObject;
import app.utils.document.FieldType;

/**
 * Builds the document model (Document2 and its fields) from a document read with the MongoDB
 * driver. Values keep their org.bson / Java types; each field gets the FieldType of its value.
 */
public final class DocumentConverter {

    private DocumentConverter() {
    }

    /** The model of the document: a Document2 whose id field is "_id", with the fields in order. */
    public static Document2 convert(org.bson.Document document) {
        // The id field is named "_id", as in MongoDB documents.
        Document2 result = new Document2("", "_id");
        // forEach follows the document's key order, so the fields keep the order they had in the
        // driver document.
        document.forEach((name, value) -> result.addField(toField(name, value)));
        return result;
    }

    /** The model of a document read with the driver; the same as {@link #convert}. */
    public static Document2 fromBson(org.bson.Document document) {
        return convert(document);
    }

    /** The driver document of the model's object: objects become documents, arrays lists. */
    public static org.bson.Document toDocument(DocumentObject object) {
        org.bson.Document result = new org.bson.Document();
        // Every child is taken to be a DocumentField; its name becomes the key, appended in child
        // order.
        for (Object child : object.getChildren()) {
            result.append(((DocumentField) child).getName(), toValue((DocumentField) child));
        }
        return result;
    }

    private static Object toValue(DocumentField field) {
        // Nested objects and arrays convert recursively; any other field hands back its stored
        // value unchanged.
        if (field instanceof DocumentObject) {
            return toDocument((DocumentObject) field);
        }
        if (field instanceof DocumentNode) {
            List<Object> list = new java.util.ArrayList<>();
            ((DocumentNode) field).getChildren().forEach(c -> list.add(toValue((DocumentField) c)));
            return list;
        }
        return field.getValue();
    }

    private static DocumentField toField(String name, Object value) {
        // Checked before List: an embedded org.bson.Document is a Map and becomes a
        // DocumentObject; non-string keys are turned into text with String.valueOf.
        if (value instanceof Map) {
            DocumentObject object = new DocumentObject(name);
            ((Map<?, ?>) value).forEach((k, v) -> object.addField(toField(String.valueOf(k), v)));
            return object;
        }
        if (value instanceof List) {
            DocumentNode array = new DocumentNode(name);
            ((List<?>) value).forEach(v -> array.appendElement(toField("", v)));
            return array;
        }
        return new DocumentField(name, typeOf(value), value);
    }

    /** The type of a scalar BSON value; UNKNOWN for values that are not BSON values. */
    private static FieldType typeOf(Object value) {
        // A null value gets NULL rather than UNKNOWN.
        if (value == null) return FieldType.NULL;
        if (value instanceof ObjectId) return FieldType.OBJECT_ID;
        if (value instanceof DBRef) return FieldType.DBREF;
        if (value instanceof String) return FieldType.STRING;
        if (value instanceof Double) return FieldType.NUMBER;
        if (value instanceof Integer) return FieldType.NUMBER_INT;
        if (value instanceof Long) return FieldType.NUMBER_LONG;
        if (value instanceof Decimal128) return FieldType.NUMBER_DECIMAL;
        if (value instanceof Boolean) return FieldType.BOOLEAN;
        if (value instanceof Date) return FieldType.DATE;
        if (value instanceof BsonTimestamp) return FieldType.TIMESTAMP;
        // Tested before Code, because CodeWithScope is a subclass of Code and would otherwise be
        // typed CODE.
        if (value instanceof CodeWithScope) return FieldType.CODE_WITH_SCOPE;
        if (value instanceof Code) return FieldType.CODE;
        if (value instanceof BsonRegularExpression || value instanceof Pattern) return FieldType.REGEX;
        // Raw byte arrays and UUIDs, which the driver stores as binary, are typed BINARY like
        // Binary.
        if (value instanceof Binary || value instanceof byte[] || value instanceof java.util.UUID) return FieldType.BINARY;
        if (value instanceof Symbol) return FieldType.SYMBOL;
        if (value instanceof MinKey) return FieldType.MIN_KEY;
        if (value instanceof MaxKey) return FieldType.MAX_KEY;
        if (value instanceof BsonUndefined) return FieldType.UNDEFINED;
        return FieldType.UNKNOWN;
    }
}
