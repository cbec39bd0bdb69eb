package t3.utils.export.source;

/**
 * What a finished field scan hands to its caller: the document that holds the fields found, the
 * scan method used (null when the source has none) and the number of documents read.
 */
@FunctionalInterface
public interface ErrorReporter {

    /**
     * The arguments are untyped; callers pass them in the order documented above.
     */
    void accept(Object document, Object scanMethod, Object loadLimit);
}
