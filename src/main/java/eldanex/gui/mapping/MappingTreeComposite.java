package eldanex.gui.mapping;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

import app.utils.document.FieldType;
import t3.utils.gui.EditorActivationStrategy;
import t3.utils.gui.icons.IconLoader;
import t3.utils.sqlexport.mongomappings.MappingChangeListener;
import t3.utils.sqlexport.mongomappings.MappingOwner;
import t3.utils.sqlexport.mongomappings.TableElement;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.swt.SwtUtils;

/**
 * This Composite shows the content of a RootMapping, and allows
 * the user to see and modify it.
 */
class MappingTreeComposite extends Composite {
	/**
	 * Tree editor for a RootMapping. Each column shares a color function that grays out ignored
	 * mappings.
	 */
	private final TreeViewer viewer;

	Consumer selectionListener;

	public MappingTreeComposite(Composite parent, int style) {
		super(parent, style);

		// create a column layout
		TreeColumnLayout columnLayout = new TreeColumnLayout();
		setLayout(columnLayout);

		Tree tree = new Tree(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);

		viewer = new TreeViewer(tree);
		// Hash lookup lets refresh(element) and update(element) find items fast; the elements
		// therefore need consistent equals and hashCode.
		viewer.setUseHashlookup(true);
		// ce réglage fait que tous les noeuds seront expandés de 2 niveau
		// à l'ouverture
		viewer.setAutoExpandLevel(2);
		// This empty MeasureItem listener marks the tree as custom drawn, which the EraseItem
		// listener below relies on.
		viewer.getControl().addListener(SWT.MeasureItem, event -> {
			// ignore the event
		});

		// suppresses the focus ringing
		viewer.getTree().addListener(SWT.EraseItem, event -> {
			// Clearing the FOCUSED bit stops the native focus rectangle from being drawn.
			event.detail &= ~SWT.FOCUSED;
		});

		EditorActivationStrategy factory = new EditorActivationStrategy(viewer);
		// Tab moves between editors within a row, wrapping at the ends.
		TreeViewerEditor.create(viewer, factory, ColumnViewerEditor.KEEP_EDITOR_ON_DOUBLE_CLICK | ColumnViewerEditor.TABBING_CYCLE_IN_ROW);

		// creates a function for determining the color. Used by every column
		Color gray = (Color)Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
		BiFunction colorFunction = (e, color) -> {
			if (e instanceof TableElement && ((TableElement)e).isIgnored())
				return gray;
			else
				return color;
		};

		TreeViewerColumn viewerColumn;

		// Field Name column
		viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		// The weights 4:2:2:3:2:3 split the tree width. Example: the Field column takes 4/16.
		columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(4));
		viewerColumn.getColumn().setText("Field");
		viewerColumn.setLabelProvider(new FieldLabelProvider(this, colorFunction));
		viewerColumn.setEditingSupport(new FieldEditingSupport(this, viewer));

		// types column
		viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(2));
		viewerColumn.getColumn().setText("Mapping Type");
		viewerColumn.setLabelProvider(new MappingTypeLabelProvider(this, colorFunction));
		viewerColumn.setEditingSupport(new MappingTypeEditingSupport(viewer));

		// relationship column
		viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(2));
		viewerColumn.getColumn().setText("Relationship Type");
		viewerColumn.setLabelProvider(new RelationshipLabelProvider(this, colorFunction));
		viewerColumn.setEditingSupport(new RelationshipEditingSupport(viewer));

		// SQL Table column
		viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(3));
		viewerColumn.getColumn().setText("SQL Table");
		viewerColumn.setLabelProvider(new SqlTableLabelProvider(this, colorFunction));
		viewerColumn.setEditingSupport(new SqlTableEditingSupport(viewer));

		// SQL Column column
		viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(2));
		viewerColumn.getColumn().setText("SQL Column");
		viewerColumn.setLabelProvider(new SqlColumnLabelProvider(this, colorFunction));
		viewerColumn.setEditingSupport(new SqlColumnEditingSupport(viewer));

		// SQL Column Type column
		viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(3));
		viewerColumn.getColumn().setText("Map to SQL Type");
		viewerColumn.setLabelProvider(new SqlTypeLabelProvider(this, colorFunction));
		viewerColumn.setEditingSupport(new SqlTypeEditingSupport(viewer));

		viewer.setContentProvider(new MappingContentProvider());
		viewer.getTree().setHeaderVisible(true);

		// The context menu starts empty and is filled when shown.
		Menu treeMenu = new Menu(tree);
		tree.setMenu(treeMenu);

		// A double click or Enter on a row reports the selected mapping to the selection listener.
		viewer.addDoubleClickListener(event -> {
			TableElement selected = getSelectedField();
			if (selectionListener != null && selected != null)
				selectionListener.accept(selected);
		});
	}

	public TreeViewer getViewer () {
		return viewer;
	}

	private Runnable cleanup;
	
	// remplit le contrôle
	public void setMapping(SchemaMapping mapping) {
		// Detaches the listener from the previous mapping before a new one is shown, so an old
		// mapping cannot refresh this tree.
		if (cleanup != null) {
			cleanup.run();
			cleanup = null;
		}
		
		// A null mapping leaves the tree empty, with no listener attached.
		if (mapping == null)
			viewer.setInput(new SchemaMapping[0]);
		else {
			viewer.setInput(new SchemaMapping[] {mapping});

			// adjoint un listener pour ce mapping; a null element means the whole schema changed
			// a change made off the UI thread (a migration job refreshing the tables) is shown on it
			MappingChangeListener listener = (node, changes) -> SwtUtils.runOnUiThread(() -> {
				if (!viewer.getControl().isDisposed())
					refreshNodeAndItems(node != null ? node : mapping, changes);
			});
			mapping.addListener(listener);
			// The same listener instance is kept, so the removal matches the addition.
			cleanup = () -> mapping.removeListener(listener);
		}
		viewer.refresh(true);
	}

	/**
	 * Attaches a listener for the current selection.
	 */
	public void setSelectionListener (Consumer listener) {
		selectionListener = listener;
	}

	public TableElement getSelectedField() {
		List selected = getSelectedFields();
		// Returns null unless exactly one mapping is selected; non-mapping elements are not
		// counted.
		if (selected.size() != 1)
			return null;
		else
			return (TableElement)selected.get(0);
	}

	@SuppressWarnings("unchecked")
	public List getSelectedFields() {
		// Only MongoMapping elements are kept; an empty selection gives an empty list.
		return (List)viewer.getStructuredSelection().toList().stream().filter(TableElement.class::isInstance).map(TableElement.class::cast).collect(Collectors.toList());
	}

	/**
	 * Sélectionne le root
	 */
	public void selectRoot () {
		Object input = viewer.getInput();
		if (input instanceof SchemaMapping[]) {
			SchemaMapping[] mappings = (SchemaMapping[])input;
			if (mappings.length > 0)
				viewer.setSelection(new StructuredSelection(mappings[0]), true);
		}
	}

	/**
	 * Sélectionne le mapping.
	 * @param n
	 */
	public void select(TableElement n) {
		// sélectionne sans expander
		selectAndExpand(n, 0);
	}


	/**
	 * Sélectionne le mapping.
	 * @param n
	 */
	public void selectAndExpand(TableElement n, int expandCount) {
		// Redraw is turned off to avoid flicker, and the finally block turns it back on even if
		// selection throws.
		viewer.getTree().setRedraw(false);
		try {
			viewer.setSelection(new StructuredSelection(n), true);
			// espand le node qui a été sélectionné si nécessaire.
			if (expandCount != 0 && viewer.isExpandable(n))
				viewer.expandToLevel(n, expandCount);
		}
		finally {
			viewer.getTree().setRedraw(true);
		}

}

	/**
	 * Force la mise à jour du node
	 * @param n
	 */
	protected void refreshNode (TableElement n) {
		refreshNodeAndItems(n, Collections.emptyList());
	};

	/**
	 * @param n
	 * @param items
	 */
	protected void refreshNodeAndItems(TableElement n, List items) {
		// Either argument may be null and is then skipped. The parent is refreshed, as a changed
		// node may have been replaced in it.
		if (n != null)
			viewer.refresh(n.getParentNode() != null ? n.getParentNode() : n, true);
		if (items != null)
			viewer.update(items.toArray(), null);
	}

	// nom du proxy s'il diffère de la clé du node, sinon nom de la cible
	protected static String describeField (TableElement node) {
		String fieldName = "";
		if (node != null && node.getRelationship() != null && node.getRelationship().getTable() != null) {
			MappingOwner relationship = node.getRelationship();
			TableElement owner = relationship.resolveTableOwner();
			if (owner != null && owner != node)
				fieldName = MappingOwner.describe(owner);
			else
				fieldName = relationship.getTable().getName();
		}
		return fieldName;
	}

	private Map imageCache = new HashMap<>();

	/** The icon of a field type ("fieldtypes/" + the type's name). */
	private static Image fieldTypeIcon(FieldType type) {
		return IconLoader.load("fieldtypes/" + type.name());
	}
	
	protected Image getImage (FieldType type, boolean forceLookup) {
		// forceLookup returns the normal icon. Otherwise a disabled variant is built once per type
		// and cached.
		if (forceLookup) 
			return fieldTypeIcon(type);

		Image result = (Image)imageCache.get(type);
		
		if (result == null) {
			Image baseImage = fieldTypeIcon(type);
			Display display = getDisplay();
			// Cached images are created here and never disposed in this class.
			result = new Image(display, baseImage, SWT.IMAGE_DISABLE);
			imageCache.put(type, result);
		}
		return result;
	}	
}
