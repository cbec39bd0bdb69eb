package t3.utils.export.mapping;

/**
 * The source field column of the SQL field tree: the field's name, marked when custom.
 */
class SourceFieldLabelProvider extends SqlFieldTextProvider {

    /**
     * Adds no behaviour; the text comes entirely from SqlFieldTextProvider.
     */
    SourceFieldLabelProvider(ExportPanel panel) {
        super(panel);
    }
}
