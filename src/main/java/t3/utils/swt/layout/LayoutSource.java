package t3.utils.swt.layout;

import org.bson.Document;

/** Lays out a document as the text a view shows. */
@FunctionalInterface
public interface LayoutSource {

    /**
     * The single method, so a lambda or method reference can implement it.
     */
    String layout(Document document);
}
