/*
 * Builds and drives the SQL mapping tree of the export settings, a four-column checkbox tree that
 * pairs each source field with an SQL column name and type. setDocument turns a source document
 * into SqlFieldTreeEntry objects. refreshTree installs them as the viewer input and as rootField,
 * redraws leaf check states and notifies the fields-changed listener. sortFields reorders the
 * root's children with one of three comparators and then refreshes again. The cell editors, label
 * providers, filter and listeners built in createTreeViewer all receive this panel and act on its
 * shared state.
 */
package t3.utils.export.mapping;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import t3.eldanex.gui.tree.CheckState;
import t3.sqlnosql.SqlFormat;
import app.utils.docsview.tableview.SortDirection;
import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import t3.utils.export.source.ExportSource;
import app.utils.gui.TreeCheckboxViewer;
import app.utils.gui.TreeViewerActivationStrategy;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.WidgetFactory;

public class ExportPanel extends ExportSettingsDialog {
  /**
   * Dialect used to render SQL type names, for example by SqlTypeEditingSupport; setFormat
   * replaces it.
   */
  SqlFormat format;
   /**
    * All three comparators place custom entries after non-custom ones; this one then orders names
    * case-insensitively, so "age" precedes "Name".
    */
   private final Comparator ascendingComparator = (Comparator<AbstractFieldTreeEntry>) (first, second) -> {
      if (first.isCustom() && !second.isCustom()) {
         return 1;
      } else if (!first.isCustom() && second.isCustom()) {
         return -1;
      } else {
         return first.getDisplayName().compareToIgnoreCase(second.getDisplayName());
      }
   };
   /**
    * Same grouping, but the name comparison is negated, so names run Z to A within each group.
    */
   private final Comparator descendingComparator = (Comparator<AbstractFieldTreeEntry>) (first, second) -> {
      if (first.isCustom() && !second.isCustom()) {
         return 1;
      } else if (!first.isCustom() && second.isCustom()) {
         return -1;
      } else {
         return first.getDisplayName().compareToIgnoreCase(second.getDisplayName()) * -1;
      }
   };
   /**
    * Orders each group by the index of the name in selectedFields; a name missing from the list
    * has index -1 and sorts first in its group.
    */
   private final Comparator naturalComparator = (Comparator<AbstractFieldTreeEntry>) (first, second) -> {
      if (first.isCustom() && !second.isCustom()) {
         return 1;
      } else if (!first.isCustom() && second.isCustom()) {
         return -1;
      } else {
         return Integer.compare(this.selectedFields.indexOf(first.getFieldName()), this.selectedFields.indexOf(second.getFieldName()));
      }
   };

   public ExportPanel(Composite parent, ExportSource source, Supplier supplier, Consumer consumer, Consumer consumer1, Supplier supplier1, Runnable runnable) {
      super(parent, source, supplier, consumer, consumer1, supplier1, runnable);
   }

   @Override
   protected CheckboxTreeViewer createTreeViewer(Composite parent) {
      Composite container = new Composite(parent, 0);
      container.setLayoutData(GridDataBuilder.create().grab(true, true).align(4, 4).hint(-1, 265).build());
      Tree tree = (Tree)WidgetFactory.INSTANCE.createWidget(container);
      TreeColumn sourceColumn = new TreeColumn(tree, 0);
      sourceColumn.setText("Source field");
      TreeColumn nameColumn = new TreeColumn(tree, 0);
      nameColumn.setText("SQL column name");
      TreeColumn sourceTypeColumn = new TreeColumn(tree, 0);
      sourceTypeColumn.setText("Top source type");
      TreeColumn sqlTypeColumn = new TreeColumn(tree, 0);
      sqlTypeColumn.setText("SQL column type");
      // Four equal weights of 30 give each column a quarter of the width, and the layout keeps
      // that split as the tree resizes.
      TreeColumnLayout layout = new TreeColumnLayout();
      layout.setColumnData(sourceColumn, new ColumnWeightData(30));
      layout.setColumnData(nameColumn, new ColumnWeightData(30));
      layout.setColumnData(sourceTypeColumn, new ColumnWeightData(30));
      layout.setColumnData(sqlTypeColumn, new ColumnWeightData(30));
      container.setLayout(layout);
      CheckboxTreeViewer viewer = new TreeCheckboxViewer(tree);
      TreeViewerEditor.create(viewer, new TreeViewerActivationStrategy(viewer), 40);
      TreeViewerColumn sourceViewerColumn = new TreeViewerColumn(viewer, sourceColumn);
      viewer.setContentProvider(new FieldTreeContentProvider(this));
      sourceViewerColumn.setLabelProvider(new SourceFieldLabelProvider(this));
      // Name editing sits on the source column, and only custom entries pass its canEdit; the
      // source-type column has no editing support.
      sourceViewerColumn.setEditingSupport(new FieldNameEditingSupport(this, viewer, viewer, container));
      TreeViewerColumn nameViewerColumn = new TreeViewerColumn(viewer, nameColumn);
      nameViewerColumn.setLabelProvider(new SqlColumnLabelProvider(this));
      nameViewerColumn.setEditingSupport(new SqlColumnEditingSupport(this, viewer, viewer));
      TreeViewerColumn sourceTypeViewerColumn = new TreeViewerColumn(viewer, sourceTypeColumn);
      sourceTypeViewerColumn.setLabelProvider(new TextColumnLabelProvider(this));
      TreeViewerColumn sqlTypeViewerColumn = new TreeViewerColumn(viewer, sqlTypeColumn);
      sqlTypeViewerColumn.setLabelProvider(new SqlTypeLabelProvider(this));
      sqlTypeViewerColumn.setEditingSupport(new SqlTypeEditingSupport(this, viewer, viewer));
      viewer.addTreeListener(new TreeExpansionListener2(this));
      viewer.addFilter(new CheckedFieldFilter(this));
      // A toggle is accepted only if the element can adopt the entry last clicked; otherwise
      // setCheckState redraws the stored state, which undoes the click. An accepted toggle stores
      // CHECKED or UNCHECKED, notifies listeners and refreshes the viewer.
      viewer.addCheckStateListener((event) -> {
         AbstractFieldTreeEntry element = (AbstractFieldTreeEntry)event.getElement();
         // selectedTreeItem is null after a click on empty space, and canAdopt then receives null.
         if (!element.canAdopt(this.selectedTreeItem == null ? null : (AbstractFieldTreeEntry)this.selectedTreeItem.getData())) {
            this.setCheckState(element, element.getFieldType());
         } else {
            element.setFieldType(event.getChecked() ? CheckState.CHECKED : CheckState.UNCHECKED);
            this.setCheckState(element, element.getFieldType());
            this.fieldsChangedListener.accept(this.rootField);
            viewer.refresh();
         }
      });
      viewer.addSelectionChangedListener((event) -> {
         this.refreshButtons();
      });
      Tree viewerTree = viewer.getTree();
      // 3 is SWT.MouseDown: remember the item under the cursor
      viewerTree.addListener(3, (event) -> {
         this.selectedTreeItem = viewerTree.getItem(new Point(event.x, event.y));
         if (this.selectedTreeItem == null) {
            viewerTree.deselectAll();
         }

      });
      return viewer;
   }

   @Override
   protected void addCustomField() {
      // The new field goes under the first selected entry, or under the root when nothing is
      // selected.
      IStructuredSelection selection = this.fieldTree.getStructuredSelection();
      AbstractFieldTreeEntry parent;
      if (selection.isEmpty()) {
         parent = this.rootField;
      } else {
         parent = (AbstractFieldTreeEntry)selection.getFirstElement();
      }

      // The field starts as a checked STRING with an empty name, and the editor opens on column 0
      // at once; committing it empty detaches it again.
      SqlFieldTreeEntry field = new SqlFieldTreeEntry(new DocumentField("", FieldType.STRING), true);
      field.setFieldType(CheckState.CHECKED);
      parent.addChild(field);
      // refreshTree resets the viewer input, so the expanded paths are saved first and restored
      // afterward to keep the user's view.
      TreePath[] expandedPaths = this.fieldTree.getExpandedTreePaths();
      this.refreshTree(this.rootField);
      this.fieldTree.setExpandedTreePaths(expandedPaths);
      this.fieldTree.editElement(field, 0);
   }

   @Override
   protected void removeCustomField() {
      // Each selected element is cast to SqlFieldTreeEntry and non-custom entries are skipped, so
      // only custom fields can be removed here.
      Iterator selected = this.fieldTree.getStructuredSelection().iterator();

      while(selected.hasNext()) {
         SqlFieldTreeEntry entry = (SqlFieldTreeEntry)selected.next();
         if (entry.isCustom()) {
            entry.detach();
         }
      }

      TreePath[] expandedPaths = this.fieldTree.getExpandedTreePaths();
      this.refreshTree(this.rootField);
      this.fieldTree.setExpandedTreePaths(expandedPaths);
   }

   @Override
   protected void setDocument(Document2 sourceDocument) {
     this.document = sourceDocument;
     // A fresh root without a document field; each top-level document field becomes one of its
     // direct children.
     SqlFieldTreeEntry root = new SqlFieldTreeEntry((DocumentField)null);
      Iterator fieldIterator = sourceDocument.getChildren().iterator();

      while(fieldIterator.hasNext()) {
         DocumentField topField = (DocumentField)fieldIterator.next();
         AbstractFieldTreeEntry topEntry = new SqlFieldTreeEntry(topField);
         root.addChild(topEntry);
        // pop takes the head and addAll appends at the tail, so a top field's direct children are
        // handled before deeper ones; only children of special fields are ever queued.
        Deque pending = new ArrayDeque(topField.getChildren());
        // Scoped to one top field, this map lets an entry already created under its special parent
        // be found when it is popped, so it is not added again under the top entry.
        Map entriesByPath = new HashMap();

         while(!pending.isEmpty()) {
            DocumentField field = (DocumentField)pending.pop();
            String path = field.getPath();
            Object entry;
            if (entriesByPath.containsKey(path)) {
              entry = (AbstractFieldTreeEntry)entriesByPath.get(path);
            } else {
               entry = new SqlFieldTreeEntry(field);
               topEntry.addChild((AbstractFieldTreeEntry)entry);
               entriesByPath.put(path, (AbstractFieldTreeEntry)entry);
            }

            // Example: top field A has special child B, which holds C. B is added under A, and C
            // is created under B and queued. When C is popped it is found by path and not
            // re-added.
            if (field.isSpecial()) {
               Iterator childIterator = field.getChildren().iterator();

               while(childIterator.hasNext()) {
                  DocumentField child = (DocumentField)childIterator.next();
                 SqlFieldTreeEntry childEntry = new SqlFieldTreeEntry(child);
                  ((AbstractFieldTreeEntry)entry).addChild(childEntry);
                  entriesByPath.put(childEntry.getPath(), childEntry);
               }

               pending.addAll(field.getChildren());
            }
         }
      }

      this.refreshTree(root);
   }

   @Override
   protected void refreshTree(AbstractFieldTreeEntry newRoot) {
      // Only the root's children become the input, so the root itself is never a visible row.
      this.fieldTree.refresh();
      this.fieldTree.setInput(newRoot.getChildren().toArray(new SqlFieldTreeEntry[0]));
      Iterator leaves = newRoot.getLeaves().iterator();

      while(leaves.hasNext()) {
         AbstractFieldTreeEntry leaf = (AbstractFieldTreeEntry)leaves.next();
         this.setCheckState(leaf, leaf.getFieldType());
      }

      this.fieldTree.getTree().redraw();
      this.rootField = newRoot;
      this.fieldsChangedListener.accept(this.rootField);
      List descendants = this.rootField.getAllDescendants();
      // The first non-empty tree fills selectedFields with each descendant's name, in the order
      // getAllDescendants returns them, and the natural comparator sorts by that order. After that
      // the list is non-empty, so a refresh caused by sorting does not repeat this block.
      if (this.selectedFields.isEmpty() && !descendants.isEmpty()) {
         Iterator descendantIterator = descendants.iterator();

         while(descendantIterator.hasNext()) {
            AbstractFieldTreeEntry descendant = (AbstractFieldTreeEntry)descendantIterator.next();
            this.selectedFields.add(descendant.getFieldName());
         }

         this.sortBy(SortDirection.Natural);
      }

   }

  /** Draws an entry's check state once the viewer has made its item (when its parent expands). */
  void loadChild(AbstractFieldTreeEntry child) {
      this.applyCheckState(child);
  }

  /**
   * Only the stored format changes; the refresh redraws labels so that type names follow the new
   * dialect.
   */
  public void setFormat(SqlFormat format) {
      this.format = format;
      this.fieldTree.refresh();
   }

   @Override
   protected void sortFields(SortDirection direction) {
      // A direction with no case leaves the children as they are, but the tree is still refreshed
      // below.
      switch(direction) {
      case Ascending:
         ((SqlFieldTreeEntry)this.rootField).sortChildren(this.ascendingComparator);
         break;
      case Natural:
         ((SqlFieldTreeEntry)this.rootField).sortChildren(this.naturalComparator);
         break;
      case Descending:
         ((SqlFieldTreeEntry)this.rootField).sortChildren(this.descendingComparator);
      }

      this.refreshTree(this.rootField);
   }
}
