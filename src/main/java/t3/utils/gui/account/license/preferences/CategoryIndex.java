package t3.utils.gui.account.license.preferences;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the top-level nodes and a map from keyword to the set of nodes indexed under it.
 */
public class CategoryIndex {
    private Map index;
    private Set nodes;

    public CategoryIndex(Set nodes) {
        this.index = new HashMap();
        this.nodes = nodes;
    }

    /**
     * Walks the tree breadth-first from the top-level nodes. Returns the first node whose category
     * equals the argument, or null if none does.
     */
    public CategoryNode find(Category category) {
        Deque todo = new ArrayDeque(nodes);
        while (!todo.isEmpty()) {
            CategoryNode itm = (CategoryNode) todo.pop();
            if (itm.getCategory().equals(category)) {
                return itm;
            }
            if (itm.hasChildren()) {
                todo.addAll(itm.getChildren());
            }
        }
        return null;
    }

    public Set getNodes() {
        return nodes;
    }

    /**
     * Indexes the node by new set of keywords. Use this method when you need to index
     * a node in order to make it searchable by keywords.
     *
     * @param node  which we are indexing
     * @param words index under which we are indexing the node
     */
    public void index(CategoryNode node, String... words) {
        for (String word : words) {
            // A node indexed twice under one word is stored once, since the values are sets.
            if (index.containsKey(word)) {
                ((Set) index.get(word)).add(node);
            } else {
                Set newIndex = new HashSet();
                newIndex.add(node);
                index.put(word, newIndex);
            }
        }
    }

    /**
     * Removes the node from index identified by the keys.
     *
     * @param node which we have indexed previously
     * @param keys under which we have indexed the node
     */
    public void unindex(CategoryNode node, String... keys) {
        for (String key : keys) {
            if (index.containsKey(key)) {
                Set nodes = (Set) index.get(key);
                nodes.remove(node);
                // A key whose last node is removed is dropped, so no empty sets are kept in the
                // map.
                if (nodes.isEmpty()) {
                    index.remove(key);
                }
            }
        }
    }

    /**
     * Returns set of node indexed by the given keywords.
     *
     * @param term string consisting of keywords to be used
     * @return set of nodes indexed by keywords
     */
    public Set search(String term) {
        Set result = new HashSet();
        // Matches by substring, so "net" finds "network". The term is lowercased but the keys are
        // compared as stored. An empty term matches every key, and a null term throws.
        for (Object o : index.keySet().toArray()) {
            String key = (String) o;
            if (key.contains(term.toLowerCase())) {
                result.addAll((Collection) index.get(key));
            }
        }
        return result;
    }
}
