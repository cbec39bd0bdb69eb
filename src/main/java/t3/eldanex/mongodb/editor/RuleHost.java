package t3.eldanex.mongodb.editor;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/** A rule of the builder's query part: it adds its condition to the find filter. */
public abstract class RuleHost extends ProjectionRowBase {

    /**
     * The container is kept by the base class as host; ShellQuery and ShellBatch reach it through
     * that field.
     */
    protected RuleHost(Composite parent, int style, RuleContainer host) {
        super(parent, style, host);
    }

    /** The rule's field and condition, e.g. {@code a} and {@code {"$gt": 5}}; null when it adds none. */
    abstract Map.Entry<String, Object> toCondition();
}
