package app.utils.export.formatoptions;

/** What a CSV import does with an empty field. */
public enum CsvOptions$EmptyFieldImportStrategy {
    /**
     * Each constant carries a description of the choice, returned by getDescription.
     */
    MAKE_NULL("Set to null"),
    EMPTY_STRING("Keep as empty string"),
    SKIP("Leave the field out");

    private final String description;

    CsvOptions$EmptyFieldImportStrategy(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
