package t3.utils.editing;

/**
 * Options for inserting or updating documents: whether the collection's validation rules are
 * bypassed and whether a batch stops at its first failure (ordered, the default).
 */
public class InsertOptions {

    /**
     * False by default, so the collection's validation rules apply.
     */
    private boolean bypassDocumentValidation;
    private boolean ordered = true;

    public boolean isBypassDocumentValidation() {
        return bypassDocumentValidation;
    }

    public void setBypassDocumentValidation(boolean bypassDocumentValidation) {
        this.bypassDocumentValidation = bypassDocumentValidation;
    }

    public boolean isOrdered() {
        return ordered;
    }

    /**
     * false lets a batch carry on past a failing document.
     */
    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }
}
