package t3.utils.base;

import t3.utils.document.Document;
import t3.utils.errors.ParseException;

/**
 * What every manager offers: looking up a document by its id.
 */
public interface ManagerBase {

    /** @throws ParseException when the id or the stored document cannot be parsed */
    Document getDocument(String id) throws ParseException;
}
