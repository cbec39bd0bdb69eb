/*
 * Base tree content provider that holds its items in a synchronized list. getItems returns that
 * same list, so changes made by callers affect the provider.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

public abstract class ItemsTreeContentProvider implements ITreeContentProvider {
    protected final List items = Collections.synchronizedList(new ArrayList());


    public List getItems() {
        return this.items;
    }



}
