package t3.utils.plan;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * State shared while an explain output is parsed into plan stages: the namespaces of the
 * enclosing explained queries, innermost first.
 */
public class ParsingContext {

    private final Deque<String> namespaces = new ArrayDeque<>();

    public void pushNamespace(String namespace) {
        // push and peek both work at the head, so the latest pushed namespace is the innermost.
        namespaces.push(namespace);
    }

    public void popNamespace() {
        // Popping with nothing pushed throws NoSuchElementException; each push needs one pop.
        namespaces.pop();
    }

    /** The namespace of the innermost explained query, or null. */
    public String getNamespace() {
        return namespaces.peek();
    }
}
