package app.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.widgets.TreeItem;

import t3.utils.connectiontree.CollectionNode;
import t3.utils.connectiontree.ConnectionGroup;
import t3.utils.connectiontree.NamedLeaf;
import t3.utils.connectiontree.folders.CollectionGroup;
import t3.utils.connectiontree.folders.DatabaseFolder;
import app.utils.document.ContainerNode;
import app.utils.document.DiffSide;
import app.utils.document.Document2;
import app.utils.document.DocumentField;

/**
 * Static helpers for finding SWT tree items by their data. The searches walk the tree depth-first
 * in pre-order, so "first" means the first match in top-to-bottom item order.
 */
public class TreeItems {

	/**
	 * Search over all branches of a tree and return the first item with data equal to the data parameter, or null if not found.
	 *
	 * @param consideredTreeItems An array of TreeItem objects to search through.
	 * @param data The data to find in the TreeItems.
	 * @return The 1st TreeItem with data equal to the data parameter, or null if not found.
	 */
	public static TreeItem findByData( final TreeItem[] consideredTreeItems, final Object data ){

		// An explicit stack is used instead of recursion, so deep trees cannot overflow the call
		// stack.
		Deque<TreeItem> deque = new ArrayDeque<>();
		pushChildrenReversed( consideredTreeItems, deque );

		while( !deque.isEmpty() ){
			final TreeItem treeItem = deque.pop();
			// Objects.equals lets a null data argument match items whose data is null.
			if( Objects.equals( treeItem.getData(), data ) ){
				return treeItem;
			}

			pushChildrenReversed( treeItem.getItems(), deque );
		}

		return null;
	}

	/**
	 * Pushes in reverse so the first child is popped first. For example, A, B, C are pushed as C,
	 * B, A, and A comes out first. Without the reversal, later siblings would be found before
	 * earlier ones.
	 */
	private static void pushChildrenReversed( final TreeItem[] treeItems, Deque<TreeItem> deque ){
		for( int index = treeItems.length - 1; index >= 0; index-- ){
			deque.push( treeItems[ index ] );
		}
	}

	/**
	 * Search over nested Connection Branch nodes for a {@link Document2} with {@link Document2#getIdValue()} that is equal to the idValue param.
	 *
	 * @param treeItems An array of TreeItem objects to search through.
	 * @param idValue The Idvalue to search for.
	 * @return The 1st TreeItem with data that is a {@link Document2} with an {@link Document2#getIdValue()} that matches idValue.
	 */
	public static TreeItem findByDocumentId( final TreeItem[] treeItems, final Object idValue ){
		if( treeItems == null || idValue == null ){
			return null;
		}

		Deque<TreeItem> deque = new ArrayDeque<>();
		pushChildrenReversed( treeItems, deque );

		while( !deque.isEmpty() ){
			TreeItem treeItem = deque.pop();
			Object data = treeItem.getData();
			if( data instanceof Document2 && Objects.equals( ( ( Document2 ) data ).getIdValue(), idValue ) ){
				return treeItem;
			}

			pushChildrenReversed( treeItem.getItems(), deque );
		}

		return null;
	}

	/**
	 * Search over nested Connection Branch nodes for a {@link DocumentField} with path that is equal to the key param under a {@link Document2} with
	 * {@link Document2#getIdValue()} that is equal to the idValue param.
	 *
	 * @param treeItems An array of TreeItem objects to search through.
	 * @param idValue The Idvalue to search for.
	 * @param key The key to search for.
	 * @return The 1st TreeItem with data that is a {@link Document2} with an {@link Document2#getIdValue()} that matches idValue. As well, the
	 * {@link DocumentField} it contains, must have a path that matches key.
	 */
	public static TreeItem findByDocumentIdAndKey( final TreeItem[] treeItems, final Object idValue, final String key ){
		if( treeItems == null || idValue == null || key == null ){
			return null;
		}

		// The key is only searched under the first item whose document id matches. A matching path
		// under a later item with the same id is never found.
		TreeItem parentDocument = TreeItems.findByDocumentId( treeItems, idValue );
		if( parentDocument == null ){
			return null;
		}

		Deque<TreeItem> deque = new ArrayDeque<>();
		// The parent item itself is also checked against the key, not only its descendants.
		deque.push( parentDocument );
		while( !deque.isEmpty() ){
			TreeItem treeItem = deque.pop();
			Object data = treeItem.getData();
			if( data instanceof DocumentField && Objects.equals( ( ( DocumentField ) data ).getPath(), key ) ){
				return treeItem;
			}

			pushChildrenReversed( treeItem.getItems(), deque );
		}

		return null;
	}

	/**
	 * Search over Treeitems that are connection branch nodes wrapping {@link ConnectionGroup}, and then search one level down their collections for one with name equal to name and with uuid of parent
	 * ConnectionGroup that is equal to uuid. Expects a depth of two, so no nested recursion is necessary. Stop at 1st found.
	 *
	 * @param treeItems An array of TreeItem objects to search through.
	 * @param uuid The UUID of the ConnectionGroup to search for.
	 * @param name The name of the Collection to search for.
	 *
	 * @return A Collection TreeItem that has one parent with a UUID matching the uuid param and has a name matching the name param. If nothing is found, return null.
	 */
	public static TreeItem findByUuidAndName( final TreeItem[] treeItems, final UUID uuid, final String name ){

		for( final TreeItem treeItem : treeItems ){
			// Only the given items are examined, not their descendants. Each ConnectionGroup
			// reached here must have a connection and a config, or the uuid lookup fails.
			if( treeItem.getData() instanceof ConnectionGroup && Objects.equals( ( ( ConnectionGroup ) treeItem.getData() ).getConnection().getId(), uuid ) ){
				for( TreeItem collectionItem : treeItem.getItems() ){
					if( collectionItem.getData() instanceof NamedLeaf && Objects.equals( ( ( NamedLeaf ) collectionItem.getData() ).getName(), name ) ){
						return collectionItem;
					}
				}

				// Stops at the first connection with the uuid, so other groups with the same uuid
				// are never examined.
				return null; // Found the connection, but not the collection. Just return null.
			}
		}

		return null;
	}

	/**
	 * Search over Treeitems that are connection branch nodes wrapping {@link ConnectionGroup}, and then search two levels down their
	 * collections (and folders attached to collections) for one with its name equal to childName, which also has a parent with a name
	 * equal to collectionName, which also has a grandparent that is a ConnectionGroup with UUID equal to uuid. Expects a depth of three, so no
	 * nested recursion is necessary. Stop at 1st found.
	 *
	 * @param treeItems An array of TreeItem objects to search through.
	 * @param uuid The UUID of the ConnectionGroup to search for.
	 * @param collectionName The name of the Collection to search for.
	 * @param childName The name of the child item to search for.
	 *
	 * @return A TreeItem that has a name matching the childName param and has a parent with a name matching collectionName, and a grandparent with a UUID matching the uuid
	 * param. If nothing is found, return null.
	 */
	public static TreeItem findByUuidNameAndChildName( final TreeItem[] treeItems,
																										 final UUID uuid,
																										 final String collectionName,
																										 final String childName ){

		// Find by connection UUID and name first
		final TreeItem firstMatch = findByUuidAndName( treeItems, uuid, collectionName );
		// Only children wrapping DatabaseFolder or CollectionGroup are searched. A CollectionNode
		// sitting directly under the collection is not matched.
		if( firstMatch != null ){
			// Look through the folders under the found collection
			for( final TreeItem grandParentItem : firstMatch.getItems() ){
				Object treeItemData = grandParentItem.getData();
				if( treeItemData instanceof DatabaseFolder || treeItemData instanceof CollectionGroup ){
					for( TreeItem stitchDoc : grandParentItem.getItems() ){
						if( stitchDoc.getData() instanceof CollectionNode && Objects.equals( ( ( CollectionNode ) stitchDoc.getData() ).getName(), childName ) ){
							return stitchDoc;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Determines how deep the row is by counting the rows above it.
	 *
	 * @param cell ViewerCell used to obtain a ViewerRow to determine the depth of the row.
	 * @return number of rows above the row of the cell
	 */
	@Deprecated
	public static int getRowDepth( ViewerCell cell ){

		// Starts at -1 so that the top row gives 0. A row with two rows above it gives 2. This
		// counts rows across all levels, not nesting depth.
		int depth = -1;

		for( ViewerRow row = cell.getViewerRow(); row != null; row = row.getNeighbor( ViewerRow.ABOVE, false ) ){
			depth++;
		}

		return depth;
	}

	/**
	 * Gets a List with the data of each expanded container item
	 *
	 * @param treeItems An array of TreeItem objects to search through.
	 * @return List of data for each expanded group item
	 */
	public static List getExpandedFolders( TreeItem[] treeItems ){

		Deque<TreeItem> deque = new ArrayDeque<>();
		pushChildrenReversed( treeItems, deque );

		List<ContainerNode> list = new ArrayList<>();

		while( !deque.isEmpty() ){
			TreeItem treeItem = deque.pop();
			// Children are pushed whether or not the item is expanded, so expanded containers
			// inside collapsed ones are still listed.
			if( treeItem.getExpanded() && treeItem.getData() instanceof ContainerNode ){
				list.add( ( ContainerNode ) treeItem.getData() );
			}

			pushChildrenReversed( treeItem.getItems(), deque );
		}

		return list;
	}

	/**
	 * Gets all tree items that have a defined diff side value which is not identical
	 *
	 * @param treeItems An array of TreeItem objects to search through.
	 * @return List of the matching tree items
	 */
	public static List getNonIdenticalValueItems( final TreeItem[] treeItems ){

		Deque<TreeItem> deque = new ArrayDeque<>();
		pushChildrenReversed( treeItems, deque );

		List list = new ArrayList();

		while( !deque.isEmpty() ){
			TreeItem treeItem = deque.pop();
			if( treeItem.getData() instanceof DocumentField ){
				// Items with a null diff side are excluded, as well as identical ones.
				if(
						  ( ( DocumentField ) treeItem.getData() ).getDiffState() != null &&
						  !DiffSide.IDENTICAL.equals( ( ( DocumentField ) treeItem.getData() ).getDiffState() )
				){
					list.add( treeItem );
				}
			}

			pushChildrenReversed( treeItem.getItems(), deque );
		}

		return list;
	}

	/**
	 * Gets all tree items that have a defined diff side value which is not identical
	 * @param treeItems An array of TreeItem objects to search through.
	 * @return Map of all valued items with Document instance as key and its tree item as value
	 */
	public static Map mapNonIdenticalValueItems( final TreeItem[] treeItems ){

		Deque<TreeItem> deque = new ArrayDeque<>();
		pushChildrenReversed( treeItems, deque );

		final Map<DocumentField, TreeItem> map = new HashMap<>();

		while( !deque.isEmpty() ){

			TreeItem treeItem = deque.pop();

			if( treeItem.getData() instanceof DocumentField ){
				if( ( ( DocumentField ) treeItem.getData() ).getDiffState() != null && !DiffSide.IDENTICAL.equals( ( ( DocumentField ) treeItem.getData() ).getDiffState() ) ){
					// Documents that are equal collapse into one entry, and the one later in
					// traversal order wins.
					map.put( ( DocumentField ) treeItem.getData(), treeItem );
				}
			}

			pushChildrenReversed( treeItem.getItems(), deque );
		}

		return map;
	}

	/**
	 * Gets all tree items that have defined side value
	 *
	 * @param treeItems An array of TreeItem objects to search through.
	 * @return Map of all valued items with Document instance as key and its tree item as value
	 */
	public static Map mapValuedItems( final TreeItem[] treeItems ){

		final Deque<TreeItem> deque = new ArrayDeque<>();
		pushChildrenReversed( treeItems, deque );

		final Map<DocumentField, TreeItem> map = new HashMap<DocumentField, TreeItem>();

		while( !deque.isEmpty() ){

			final TreeItem treeItem = deque.pop();

			if( treeItem.getData() instanceof DocumentField ){
				if( ( ( DocumentField ) treeItem.getData() ).getDiffState() != null ){
					map.put( ( DocumentField ) treeItem.getData(), treeItem );
				}
			}

			pushChildrenReversed( treeItem.getItems(), deque );
		}

		return map;
	}


	/**
	 * Returns the items the user can reach without expanding anything: roots, plus children of
	 * expanded items that are themselves kept.
	 */
	public static Set<TreeItem> getVisibleTopItems( TreeItem[] items ){

		final Set<TreeItem> set = new HashSet<>();
		final Stack<TreeItem> stack = new Stack<>();

		stack.addAll( Arrays.asList( items ) );

		while( !stack.isEmpty() ){
			TreeItem item = stack.pop();

			TreeItem parentItem = item.getParentItem();
			// An item is kept only if it has no parent or its parent was already kept. Order
			// within the stack does not matter because the result is a set.
			if( parentItem != null && !set.contains( parentItem ) ){
				continue;
			}

			set.add( item );

			if( item.getExpanded() ){
				stack.addAll( Arrays.asList( item.getItems() ) );
			}
		}

		return set;
	}
}
