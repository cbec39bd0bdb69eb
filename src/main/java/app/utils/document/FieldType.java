/*
 * Enumerates the BSON value types and the extra kinds used by the document tree, each with a
 * display description and, for some, a shell-style keyword. Static setup sorts the selectable
 * types by description and builds a sorted list of every non-null keyword. Lookups go from
 * description (fromString), keyword (fromValue) or numeric type id (fromMongoTypeId). Each lookup
 * scans the constants in declaration order and returns the first match.
 */
package app.utils.document;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.ColumnKind;
import t3.utils.gui.account.license.panel.common.Named;

public enum FieldType implements ColumnKind, Named {

    // -- known bson types
    NULL("Null", "null"),
    OBJECT_ID("ObjectId", "ObjectId"),
    DBREF("Reference", "DBRef"),
    OBJECT("Object"),
    ARRAY("Array"),
    STRING("String"),
    NUMBER("Double"),
    NUMBER_INT("Int32", "NumberInt"),
    NUMBER_LONG("Int64", "NumberLong"),
    NUMBER_DECIMAL("Decimal128", "NumberDecimal"),
    BOOLEAN("Bool"),
    DATE("Date", "Date"),
    TIMESTAMP("Timestamp", "Timestamp"),
    CODE("Code"),
    CODE_WITH_SCOPE("Code (with scope)"),
    REGEX("RegEx"),
    BINARY("Binary", "BinData"),
    HEXADECIMAL("HexaDecimal", "HexData"),
    SYMBOL("Symbol", "Symbol"),
    MIN_KEY("Min key", "MinKey"),
    MAX_KEY("Max key", "MaxKey"),
    MIN_KEY_BRACE("MinKey()", "MinKey()"),
    MAX_KEY_BRACE("MaxKey()", "MaxKey()"),
    UNDEFINED("Undefined", "undefined"),
    ISODATE("ISO Date", "ISODate"),
    LUUID("LUUID", "LUUID"),
    CSUUID("CSUUID", "CSUUID"),
    JUUID("JUUID", "JUUID"),
    PYUUID("PYUUID", "PYUUID"),
    UUID("UUID", "UUID"),
    NAN("nan", "nan"),
    INFINITY("infinity", "infinity"),
    PLUS_INFINITY("+infinity", "+infinity"),
    MINUS_INFINITY("-infinity", "-infinity"),
    FUNCTION("function", "function"),
    CODEWSCOPE("CodeWScope", "CodeWScope"),
    TRUE("true", "true"),
    FALSE("false", "false"),
    // -- other additional types
    UNKNOWN("Unknown"), MIXED("Mixed"), DOCUMENT("Document"),
    COLLECTION("Collection"),
    TIMESERIES_COLLECTION("CollectionTimeseries"),
    CLUSTERED_COLLECTION("CollectionClustered"),
    MULTIPLE("..."),
    /**
     * These two have neither description nor keyword, so toString shows "(unknown)" and neither
     * fromString nor fromValue can return them.
     */
    ARRAY_DOCUMENT, ALL_TEXT_FIELDS;

    private final String description;
    private final String value;
    /**
     * getSelectableTypes returns this array itself rather than a copy, so reordering it through
     * that getter changes it for every caller.
     */
    private static FieldType[] selectableTypes = {
        FieldType.STRING, FieldType.ARRAY, FieldType.BINARY, FieldType.BOOLEAN,
        FieldType.CODE, FieldType.CODE_WITH_SCOPE, FieldType.DATE,
        FieldType.DBREF, FieldType.NULL, FieldType.NUMBER,
        FieldType.NUMBER_INT, FieldType.NUMBER_LONG, FieldType.NUMBER_DECIMAL, 
        FieldType.OBJECT, FieldType.OBJECT_ID, FieldType.REGEX, 
        FieldType.SYMBOL, FieldType.TIMESTAMP, FieldType.MIN_KEY,
        FieldType.MAX_KEY, FieldType.UNDEFINED
    };
    private static List fieldTypes = null;

    static {
        // Runs after all constants exist and sorts by description, so "Array" comes before
        // "Binary" and "Bool".
        Arrays.sort(selectableTypes, Comparator.comparing(FieldType::getDescription));
        fieldTypes = new ArrayList();
        for (FieldType type : FieldType.values()) {
            if (null != type.value) fieldTypes.add(type.value);
        }
        // Natural String order is case-sensitive, so capitalized keywords such as "BinData" come
        // before lowercase ones such as "null".
        Collections.sort(fieldTypes);
    }

    FieldType(String desc) {
        this.description = desc;
        this.value = null;
    }

    FieldType(String desc, String value) {
        this.description = desc;
        this.value = value;
    }

    FieldType() {
        this.description = null;
        this.value = null;
    }

    public static FieldType fromString(String typeStr) {
        // Null or empty input, and any description without an exact case-sensitive match, give
        // UNKNOWN, whereas fromValue gives null in the same cases.
        if (Strings.isNullOrEmpty(typeStr)) {
            return UNKNOWN;
        }
        for (FieldType type : FieldType.values()) {
            if (typeStr.equals(type.description)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public static FieldType fromValue(String valueStr) {
        if (Strings.isNullOrEmpty(valueStr)) {
            return null;
        }
        for (FieldType type : FieldType.values()) {
            if (valueStr.equals(type.value)) {
                return type;
            }
        }
        return null;
    }

    public static List fieldTypes() {
        return fieldTypes;
    }

    public String toEnumString() {
        // Gives the constant's identifier, since toString is overridden to return the description.
        return super.toString();
    }

    @Override
    public String toString() {
        return (description != null ? description : "(unknown)");
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public String getValue() {
        return this.value;
    }

    public int getMongoTypeId() {
        switch (this) {
            case NULL:
                return 0x0a;
            case OBJECT_ID:
                return 0x07;
            case DBREF:
                return 0x0c;
            case OBJECT:
                return 0x03;
            case ARRAY:
                return 0x04;
            case STRING:
                return 0x02;
            case NUMBER:
                return 0x01;
            case NUMBER_INT:
                return 0x10;
            case NUMBER_LONG:
                return 0x12;
            case NUMBER_DECIMAL:
                return 0x13;
            case BOOLEAN:
                return 0x08;
            case DATE:
                return 0x09;
            case TIMESTAMP:
                return 0x11;
            case CODE:
                return 0x0d;
            case CODE_WITH_SCOPE:
                return 0x0f;
            case REGEX:
                return 0x0b;
            case BINARY:
                return 0x05;
            case SYMBOL:
                return 0x0e;
            case MIN_KEY:
                return -1;
            case MAX_KEY:
                return 0x7f;
            case UNDEFINED:
                return 0x06;
            // Every constant not listed, HEXADECIMAL and the UUID kinds among them, shares the id
            // 0.
            default:
                return 0;
        }
    }

    public static FieldType fromMongoTypeId(int id) {
        for (FieldType type : FieldType.values()) {
            // The first constant in declaration order with the id wins. So 0 maps to HEXADECIMAL,
            // the first constant to fall to the default, -1 maps only to MIN_KEY, and an unmatched
            // id such as 0x20 gives UNKNOWN.
            if (id == type.getMongoTypeId()) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public static FieldType[] getSelectableTypes() {
        return selectableTypes;
    }

    public static boolean isInPlaceEditable(FieldType ftype) {
        // A null type makes the switch throw a NullPointerException.
        switch (ftype) {
            case OBJECT_ID:
            case DBREF:
            case STRING:
            case NUMBER:
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
            case BOOLEAN:
            case DATE:
            case TIMESTAMP:
            case CODE:
            case CODE_WITH_SCOPE:
            case REGEX:
            case BINARY:
            case SYMBOL:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Map toMap() {
        Map map = new HashMap();
        map.put("type", "bsonFieldType");
        // Stores the constant's identifier, such as "NUMBER_INT", not its description "Int32".
        map.put("value", name());
        return map;
    }

}
