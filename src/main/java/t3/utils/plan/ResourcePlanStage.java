/*
 * Describes a kind of plan stage whose explanatory text lives in a classpath resource, along with
 * its display name and estimated key and document counts. Subclasses supply getType and
 * getResourcePath. getPlanView, the ExplainSource entry point, reads that resource as UTF-8 and
 * wraps it, together with the type, in a ResourcePlanView.
 */
package t3.utils.plan;

import com.google.common.base.Charsets;
import com.google.common.io.Resources;

import java.io.IOException;

import org.pmw.tinylog.Logger;

import t3.utils.plan.ui.ExplainSource;
import t3.utils.plan.ui.PlanNodeBase;
import t3.utils.plan.ui.ResourcePlanView;

/**
 * Base class of the MongoDB plan stages stored in the resource file
 */
public abstract class ResourcePlanStage implements ExplainSource {

    /**
     * Display name
     */
    private final String displayName;
    private final long keysExaminedEstimate;
    private final long docsExaminedEstimate;
    public ResourcePlanStage(String displayName, long keysExaminedEstimate, long docsExaminedEstimate)
    {
        this.displayName = displayName;
        this.keysExaminedEstimate = keysExaminedEstimate;
        this.docsExaminedEstimate = docsExaminedEstimate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getKeysExaminedEstimate() {
        return keysExaminedEstimate;
    }

    public long getDocsExaminedEstimate() {
        return docsExaminedEstimate;
    }

    public ResourcePlanView loadDescription()
    {
        try {
            // The resource is read again on every call, and a read failure is logged and returns
            // null, so callers of getPlanView must handle null.
            return new ResourcePlanView(getType(), Resources.toString(Resources.getResource(getResourcePath()), Charsets.UTF_8));
        }
        catch (IOException e)
        {
            Logger.error(e);
            return null;
        }
    }

    public abstract String getType();

    protected abstract String getResourcePath();

    @Override
    public PlanNodeBase getPlanView() {
        return loadDescription();
    }
}
