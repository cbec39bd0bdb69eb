/*
 * Base row composite with neutral defaults that subclasses override: it reports itself empty with
 * no display text, refuses drops, and reset and setActive do nothing.
 */
package t3.eldanex.mongodb.editor;

import org.eclipse.swt.widgets.Composite;

public class ValueEditorBase extends Composite {
    /**
     * Host editor that drop listeners use to register this row as drag owner, hover row and
     * pending item.
     */
    protected ProjectionHost editor;

    public ValueEditorBase(Composite parent, int style, ProjectionHost editor){
        super(parent, style);
        this.editor = editor;
    }

    void reset(){
    }

    public boolean isEmpty() {
        return true;
    }

    public String getDisplayText(){
        return "";
    }

    public boolean isDropAllowed(){
        return false;
    }

    public void setActive(boolean isActive){
        // no operation
    }
}
