package t3.utils.text.doc;

/**
 * The kinds of text in a help document of the shell's completion: a paragraph of description or
 * an example to show as code.
 */
public enum DocSection {
    /**
     * Text shown as the help entry's description.
     */
    DESCRIPTION,
    EXAMPLE
}
