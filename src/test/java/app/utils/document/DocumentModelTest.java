/*
 * Exercises the document model that DocumentConverter builds from driver Documents: dotted-path
 * lookup, parent and root links, conversion back to a driver Document, and deep copies. It also
 * checks content-based value equality of DocumentField, the mapping of FieldType to BSON type ids
 * and names, and binary subtype naming, including the UUID encoding preference. The last test
 * covers bracket matching, the empty-query test, shell-command rewriting and escape handling in
 * QueryTextUtils.
 */
package app.utils.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.bson.BsonDocument;
import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;

import app.utils.QueryTextUtils;
import t3.utils.conversion.DocumentConverter;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.settings.UuidEncoding;

class DocumentModelTest {

    @Test
    void fieldsOfAConvertedDocumentKnowTheirPathsRootAndDocument() {
        final ObjectId id = new ObjectId();
        // An array of subdocuments and a two-level subdocument give paths that pass through both
        // arrays and documents.
        final Document source = new Document("_id", id)
                .append("items", List.of(new Document("sku", "a").append("qty", 2), new Document("sku", "b")))
                .append("address", new Document("city", "Bonn").append("geo", new Document("lat", 1.5)));
        final Document2 doc = DocumentConverter.convert(source);

        // An array index is an ordinary path segment: "items.1.sku" walks to the second element of
        // items, the one whose sku is b.
        final DocumentField sku = doc.resolveDotted("items.1.sku");
        assertEquals("b", sku.getValue());
        assertEquals("items.1.sku", sku.getPath());
        assertEquals(List.of("items", "1", "sku"), sku.getPathNames());
        assertSame(doc, sku.getRoot());
        // From any depth, the reference leads back to the top-level document, and the referenced
        // value is that document's _id.
        assertSame(doc, sku.getReference());
        assertEquals(id, sku.getReferencedValue());
        assertTrue(sku.hasAncestor(doc.getChild("items")));
        // The parent of sku is the element document at index 1, which sits inside an array.
        assertTrue(sku.getParent().isChildOfArray());
        assertEquals(FieldType.ARRAY, doc.getChild("items").getFieldType());

        final DocumentField lat = doc.resolveDotted("address.geo.lat");
        assertEquals(FieldType.NUMBER, lat.getFieldType());
        assertEquals("address.geo.lat", lat.getPath());
        assertSame(doc, lat.getRoot());
        assertTrue(doc.getChild("address").isChildOfDocument());
        assertEquals("Bonn", doc.getDottedValue("address.city"));
        // A missing name and an index past the end both give null rather than throwing; index 5 is
        // asked for when items has only two elements.
        assertNull(doc.resolveDotted("address.town"));
        assertNull(doc.resolveDotted("items.5.sku"));

        // the model goes back to the same driver document, and a copy is equal but separate
        assertEquals(source, DocumentConverter.toDocument(doc));
        final Document2 copy = doc.copyDocument();
        copy.resolveDotted("address.city").setValue("Köln");
        // Changing the copy's city leaves the original unchanged, so copyDocument copies nested
        // documents rather than sharing them.
        assertEquals(source, DocumentConverter.toDocument(doc));
        assertEquals("_id", copy.getIdName());
        assertEquals(id, copy.getIdValue());
    }

    @Test
    void valuesCompareByContent() {
        // Regex equality takes in both the pattern text and its flags. The same text without
        // CASE_INSENSITIVE differs, and a STRING with that text differs by type. Field names play
        // no part, since r equals s.
        final DocumentField regex = new DocumentField("r", FieldType.REGEX, Pattern.compile("^a.*", Pattern.CASE_INSENSITIVE));
        assertTrue(regex.valueEquals(new DocumentField("s", FieldType.REGEX, Pattern.compile("^a.*", Pattern.CASE_INSENSITIVE))));
        assertFalse(regex.valueEquals(new DocumentField("s", FieldType.REGEX, Pattern.compile("^a.*"))));
        assertFalse(regex.valueEquals(new DocumentField("s", FieldType.STRING, "^a.*")));
        // Binary values compare by byte content, not by array identity. Comparing with null gives
        // false instead of throwing.
        final DocumentField bytes = new DocumentField("b", FieldType.BINARY, new byte[] {1, 2});
        assertTrue(bytes.valueEquals(new DocumentField("c", FieldType.BINARY, new byte[] {1, 2})));
        assertFalse(bytes.valueEquals(new DocumentField("c", FieldType.BINARY, new byte[] {1, 3})));
        assertFalse(bytes.valueEquals(null));
        assertTrue(new DocumentField("n", FieldType.NULL).valueEquals(new DocumentField("m", FieldType.NULL)));
    }

    @Test
    void fieldTypesMatchBsonTypesAndTheirNamesAndBinarySubtypesAreNamed() {
        // The source has one field of each kind the converter handles, so each can be checked
        // against the driver's own BSON type.
        final Document source = new Document("s", "x").append("d", 1.5).append("i", 1).append("l", 2L)
                .append("dec", Decimal128.parse("1.1")).append("b", true).append("t", new Date(0))
                .append("ts", new BsonTimestamp(1, 2)).append("o", new ObjectId()).append("c", new Code("f()"))
                .append("bin", new Binary((byte) 0x05, new byte[] {1})).append("min", new MinKey()).append("max", new MaxKey())
                .append("nil", null).append("obj", new Document("a", 1)).append("arr", List.of(1));
        final BsonDocument bson = source.toBsonDocument();
        final Document2 doc = DocumentConverter.convert(source);
        for (String name : source.keySet()) {
            final FieldType type = doc.getChild(name).getFieldType();
            // The driver's BsonDocument supplies the reference type. The FieldType id is masked to
            // one unsigned byte before comparison, so a negative id such as -1 would compare as
            // 255.
            assertEquals(bson.get(name).getBsonType().getValue(), type.getMongoTypeId() & 0xff, name);
        }

        // Each selectable type must round-trip through its description and its mongo type id, and
        // also through its value string when it has one.
        for (FieldType type : FieldType.getSelectableTypes()) {
            assertSame(type, FieldType.fromString(type.getDescription()));
            assertSame(type, FieldType.fromMongoTypeId(type.getMongoTypeId()));
            if (type.getValue() != null) {
                assertSame(type, FieldType.fromValue(type.getValue()));
            }
        }
        final List<FieldType> selectable = Arrays.asList(FieldType.getSelectableTypes());
        // getSelectableTypes must already come sorted by description.
        assertEquals(selectable.stream().sorted(Comparator.comparing(FieldType::getDescription)).toList(), selectable);
        // Description lookup is exact: "int" and null both map to UNKNOWN. fromValue instead
        // returns null for a value it doesn't know.
        assertSame(FieldType.UNKNOWN, FieldType.fromString("int"));
        assertSame(FieldType.UNKNOWN, FieldType.fromString(null));
        assertNull(FieldType.fromValue("NumberFloat"));

        // The subtype byte of a BINARY field is read back as 5. A non-binary field gives 0.
        assertEquals(5, BinarySubtypes.getBinarySubtype(doc.getChild("bin")));
        assertEquals(0, BinarySubtypes.getBinarySubtype(doc.getChild("s")));
        assertEquals("UUID", BinarySubtypes.subtypeName(BinarySubtypes.SUBTYPE_UUID));
        // Subtypes without a name are shown in hex. Per the BSON spec, 0x80 and above are
        // user-defined (0x85, 0x90), while 0x10 falls outside the known ones.
        assertEquals("User 0x85", BinarySubtypes.subtypeName((byte) 0x85));
        assertEquals("Unknown 0x10", BinarySubtypes.subtypeName((byte) 0x10));
        assertEquals("User defined (0x90)", BinarySubtypes.subtypeDescription((byte) 0x90));
        // The CSUUID preference changes how the legacy UUID subtype is named and described. It is
        // removed in finally so later tests see the default.
        AiSettingsAccess.get().preferences().put("uuidEncoding", UuidEncoding.CSUUID.name());
        try {
            assertEquals("CSUUID", BinarySubtypes.subtypeName(BinarySubtypes.SUBTYPE_UUID_OLD));
            assertEquals("UUID - Legacy Encoding (0x03) for .NET", BinarySubtypes.subtypeDescription(BinarySubtypes.SUBTYPE_UUID_OLD));
        } finally {
            AiSettingsAccess.get().preferences().remove("uuidEncoding");
        }
    }

    @Test
    void queryTextBracketsShellCommandsAndEscapes() {
        final String query = "{a: \"}\", b: [1, {c: 2}], /* ] */ d: '{'} // }";
        // Braces inside quoted strings, block comments and line comments are skipped, so the match
        // for index 0 is the } just before "//". The quoted "}" and the } after // are not
        // matched.
        assertEquals(query.indexOf("} //"), QueryTextUtils.findMatchingBracket(0, query));
        // Matching also runs backward, from a closing bracket to its opener.
        assertEquals(0, QueryTextUtils.findMatchingBracket(query.indexOf("} //"), query));
        assertEquals(query.indexOf("]"), QueryTextUtils.findMatchingBracket(query.indexOf("["), query));
        // Starting on a bracket inside a string, or on a character that isn't a bracket (index 1
        // is 'a'), gives INVALID_INPUT. A brace that is never closed gives NOT_FOUND.
        assertEquals(QueryTextUtils.INVALID_INPUT, QueryTextUtils.findMatchingBracket(query.indexOf("}\""), query));
        assertEquals(QueryTextUtils.INVALID_INPUT, QueryTextUtils.findMatchingBracket(1, query));
        assertEquals(QueryTextUtils.NOT_FOUND, QueryTextUtils.findMatchingBracket(0, "{a: {b: 1}"));

        // Whitespace alone, and braces with only whitespace between them, count as empty.
        assertTrue(QueryTextUtils.isEmptyQuery(" "));
        assertTrue(QueryTextUtils.isEmptyQuery("{\n}"));
        assertTrue(QueryTextUtils.isEmptyQuery("{ }"));
        assertFalse(QueryTextUtils.isEmptyQuery("{a: 1}"));

        // Each use, show or help line becomes a shellHelper call with the command and its
        // argument. Indentation and runs of spaces are dropped, other lines pass through
        // unchanged, and quotes in the argument are escaped.
        assertEquals("shellHelper(\"use\", \"otherdb\");\nshellHelper(\"show\", \"collections\");\ndb.x.find()",
                QueryTextUtils.convertShellCommands("use otherdb\n  show   collections\ndb.x.find()"));
        assertEquals("shellHelper(\"help\", \"a\\\"b\");", QueryTextUtils.convertShellCommands("help a\"b"));
        assertEquals("it\\'s \\\"x\\\" \\\\", QueryTextUtils.escapeQuotes("it's \"x\" \\"));

        assertEquals("AAé\n\t'q\\", QueryTextUtils.unescape("\\101\\x41\\u00e9\\n\\t\\'\\q\\\\"));
        // 8 is not an octal digit, so \08 reads as a NUL followed by the character 8.
        assertEquals("\0" + "8", QueryTextUtils.unescape("\\08"));
    }
}
