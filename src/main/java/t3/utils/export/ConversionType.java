package t3.utils.export;

/** The type a CSV column's text is read as when importing. */
public enum ConversionType {
    AUTO,
    STRING,
    NUMBER,
    BOOLEAN,
    DATE
}
