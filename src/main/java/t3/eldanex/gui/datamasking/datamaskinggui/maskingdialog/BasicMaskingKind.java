/*
 * Fixed set of option-less techniques, each carrying the info text its panel displays; values()
 * returns them in the order declared here.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

/**
 * The masking techniques without options, each with the text its panel shows.
 */
enum BasicMaskingKind {
    NOT_MASKED("The value is copied as it is."),
    NULL_OUT("The value is replaced with null."),
    SHUFFLE("The values of the field are shuffled between the documents."),
    REMOVE_FIELD("The field is left out of the masked documents."),
    SCRAMBLE_CHARACTERS("The characters of the string are put in a random order."),
    MASK_ENTIRE_STRING("Every character of the string is replaced with '*'."),
    EMPTY_ARRAY("The array is replaced with an empty array."),
    GENERATE_NEW_OBJECT_ID("The ObjectId is replaced with a newly generated one.");

    /**
     * Package-visible text, set once per constant through the constructor.
     */
    final String info;

    BasicMaskingKind(String info) {
        this.info = info;
    }
}
