/*
 * Maps BSON binary subtype bytes to short names for display and longer labels for pickers, and
 * reads the subtype of a binary field. The legacy UUID subtype 0x03 is named after the UUID
 * encoding chosen in the settings at call time, so its text can change between calls.
 */
package app.utils.document;

import org.bson.types.Binary;

import t3.utils.settings.AiSettingsAccess;

public class BinarySubtypes {

    public static final byte SUBTYPE_GENERIC = 0x00;
    public static final byte SUBTYPE_FUNCTION = 0x01;
    public static final byte SUBTYPE_BINARY_OLD = 0x02;
    public static final byte SUBTYPE_UUID_OLD = 0x03;
    public static final byte SUBTYPE_UUID = 0x04;
    public static final byte SUBTYPE_MD5 = 0x05;

    /**
     * Lists the six fixed subtypes 0x00 through 0x05 in ascending order; user-defined subtypes
     * from 0x80 up are not in it.
     */
    public static byte[] ALL_SUBTYPES = {
            SUBTYPE_GENERIC, SUBTYPE_FUNCTION,
            SUBTYPE_BINARY_OLD, SUBTYPE_UUID_OLD,
            SUBTYPE_UUID, SUBTYPE_MD5};

    public static String subtypeName(byte subtype) {
        switch (subtype) {
            case SUBTYPE_GENERIC:
                return "Binary";
            case SUBTYPE_FUNCTION:
                return "Function";
            case SUBTYPE_BINARY_OLD:
                return "LBinary";
            case SUBTYPE_UUID_OLD:
                return AiSettingsAccess.getInstance().getUuidEncoding().toShortString();
            case SUBTYPE_UUID:
                return "UUID";
            case SUBTYPE_MD5:
                return "MD5";
        }

        // The byte is signed, so it is masked to 0–255 before comparing: (byte) 0x85 is -123,
        // becomes 133 and yields "User 0x85", while 0x07 yields "Unknown 0x07".
        int ubt = (subtype & 0xff);
        if (ubt >= 0x80) {
            return String.format("User 0x%02X", ubt);
        }
        return String.format("Unknown 0x%02X", ubt);
    }

    public static String subtypeDescription(byte subtype) {
        switch (subtype) {
            // -128 is the signed form of 0x80, so only that exact byte gets this general label;
            // 0x81 and above fall through to "User defined (0x81)" and so on.
            case -128:
                return "User defined (any above 0x80)";
            case SUBTYPE_GENERIC:
                return "Binary - Default (0x00)";
            case SUBTYPE_FUNCTION:
                return "Function (0x01)";
            case SUBTYPE_BINARY_OLD:
                return "Binary - Legacy (0x02)";
            case SUBTYPE_UUID_OLD:
                switch (AiSettingsAccess.getInstance().getUuidEncoding()) {
                    case JUUID:
                        return "UUID - Legacy Encoding (0x03) for Java";
                    case CSUUID:
                        return "UUID - Legacy Encoding (0x03) for .NET";
                    case PYUUID:
                        return "UUID - Legacy Encoding (0x03) for Python";
                    default:
                        return "UUID - Legacy Encoding (0x03)";
                }
            case SUBTYPE_UUID:
                return "UUID (0x04)";
            case SUBTYPE_MD5:
                return "MD5 (0x05)";
        }

        int ubt = (subtype & 0xff);
        if (ubt >= 0x80) {
            return String.format("User defined (0x%02X)", ubt);
        }
        return String.format("Unknown (0x%02X)", ubt);
    }

    public static byte getBinarySubtype(DocumentField element) {
        if (element.getFieldType() == FieldType.BINARY) {
            // Only a BINARY field whose value is a Binary gives its own subtype; any other field
            // type or value falls back to 0x00.
            return ((element.getValue() instanceof Binary) ? ((Binary) element.getValue()).getType() : SUBTYPE_GENERIC);
        }
        return SUBTYPE_GENERIC;
    }

}
