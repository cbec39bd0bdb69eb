/*
 * Top-level container of plan view nodes. Its size is the extent of its children, drawing hands
 * each child to the visitor between beginVisit and endVisit, and hit testing asks the children
 * from last to first.
 */
package t3.utils.plan.ui;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositePlanNode extends ViewerAware {
    private List children = new ArrayList<>();
    public CompositePlanNode()
    {
    }

    public void addChild(PlanViewNode child)
    {
        children.add(child);
    }

    /**
     * Width is the largest child right edge, with no offset of its own; with no children it is 0.
     */
    public int getWidth()
    {
        return ((List<PlanViewNode>) children).stream().
                map(c -> c.getRight()).max(Integer::compareTo).orElse(0);
    }

    public int getHeight()
    {
        return ((List<PlanViewNode>) children).stream().
                map(c -> c.getBottom()).max(Integer::compareTo).orElse(0);
    }


    public void accept(PlanVisitor visitor) {
        visitor.beginVisit();
        try
        {
            for(PlanViewNode child: (List<PlanViewNode>)children)
            {
                visitor.visitNode(child);
            }
        }
        finally
        {
            // endVisit runs even if a child visit throws, so the visitor's begin and end calls
            // always pair up.
            visitor.endVisit();
        }
    }

    public PlanViewNode findAt(PlanVisitor visitor, int x, int y)
    {
        // Children added later are drawn later and so sit on top; searching in reverse returns the
        // topmost node under the point.
        for(PlanViewNode child: (List<PlanViewNode>)Lists.reverse(children))
        {
            child = child.findAt(visitor, x, y);
            if (child != null)
            {
                return child;
            }
        }
        return null;
    }


}
