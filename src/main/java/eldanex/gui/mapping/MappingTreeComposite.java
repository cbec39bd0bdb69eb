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

import t3.utils.docsview.ColumnTextProvider;
import app.utils.document.FieldType;
import t3.utils.gui.EditorActivationStrategy;
import t3.utils.sqlexport.mongomappings.MappingNode;
import t3.utils.sqlexport.mongomappings.MongoMapping;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.RootMapping;
import t3.utils.sqlexport.mongomappings.ValueTableOwner;
import t3.utils.widgets.WidgetFactory;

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

		Tree tree = (Tree)WidgetFactory.TREE.create(this);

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
			if (e instanceof MongoMapping && ((MongoMapping)e).isIgnored())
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
		viewerColumn.setLabelProvider(new OsDetector(this, colorFunction));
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
	}

	public TreeViewer getViewer () {
		return viewer;
	}

	private Runnable cleanup;
	
	// remplit le contrôle
	public void setMapping(RootMapping mapping) {
		// Detaches the listener from the previous mapping before a new one is shown, so an old
		// mapping cannot refresh this tree.
		if (cleanup != null) {
			cleanup.run();
			cleanup = null;
		}
		
		// A null mapping leaves the tree empty, with no listener attached.
		if (mapping == null)
			viewer.setInput(new RootMapping[0]);
		else {
			viewer.setInput(new RootMapping[] {mapping});

			// adjoint un listener pour ce mapping
			ValueTableOwner listener = this::refreshNode;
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

	public MongoMapping getSelectedField() {
		List selected = getSelectedFields();
		// Returns null unless exactly one mapping is selected; non-mapping elements are not
		// counted.
		if (selected.size() != 1)
			return null;
		else
			return (MongoMapping)selected.get(0);
	}

	@SuppressWarnings("unchecked")
	public List getSelectedFields() {
		// Only MongoMapping elements are kept; an empty selection gives an empty list.
		return (List)viewer.getStructuredSelection().toList().stream().filter(MongoMapping.class::isInstance).map(MongoMapping.class::cast).collect(Collectors.toList());
	}

	/**
	 * Sélectionne le root
	 */
	public void selectRoot () {
		Object input = viewer.getInput();
		if (input instanceof RootMapping[]) {
			RootMapping[] mappings = (RootMapping[])input;
			if (mappings.length > 0)
				viewer.setSelection(new StructuredSelection(mappings[0]), true);
		}
	}

	/**
	 * Sélectionne le mapping.
	 * @param n
	 */
	public void select(MongoMapping n) {
		// sélectionne sans expander
		selectAndExpand(n, 0);
	}


	/**
	 * Sélectionne le mapping.
	 * @param n
	 */
	public void selectAndExpand(MongoMapping n, int expandCount) {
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
	protected void refreshNode (MongoMapping n) {
		refreshNodeAndItems(n, Collections.emptyList());
	};

	/**
	 * @param n
	 * @param items
	 */
	protected void refreshNodeAndItems(MongoMapping n, List items) {
		// Either argument may be null and is then skipped.
		if (n != null)
			viewer.refresh(n, true);
		if (items != null)
			viewer.update(items.toArray(), null);
	}

	// nom du proxy s'il diffère de la clé du node, sinon nom de la cible
	protected static String describeField (MongoMapping node) {
		String fieldName = "";
		if (node != null && node.getRelationship() != null && node.getRelationship().getTarget() != null) {
			Relationship relationship = node.getRelationship();
			MongoMapping proxy = relationship.getProxy();
			MappingNode nodeKey = node.getNodeKey();
			if (nodeKey != null && proxy != null && proxy != nodeKey)
				fieldName = Relationship.getFieldName(proxy);
			else
				fieldName = relationship.getTarget().getName();
		}
		return fieldName;
	}

	private Map imageCache = new HashMap<>();
	
	protected Image getImage (FieldType type, boolean forceLookup) {
		// forceLookup returns the normal icon. Otherwise a disabled variant is built once per type
		// and cached.
		if (forceLookup) 
			return ColumnTextProvider.getIcon(type);

		Image result = (Image)imageCache.get(type);
		
		if (result == null) {
			Image baseImage = ColumnTextProvider.getIcon(type);
			Display display = getDisplay();
			// Cached images are created here and never disposed in this class.
			result = new Image(display, baseImage, SWT.IMAGE_DISABLE);
			imageCache.put(type, result);
		}
		return result;
	}	
}
