/*
 * Drives the editing actions of the SQL mapping tree: adding, editing, removing, reordering and
 * including or excluding mapping nodes, and making a column its table's primary key. Each action
 * has a matching can* test on the panel's current selection. Each action method rechecks the SQL
 * migration license, changes the MappingNode tree and then reselects a node or refreshes the
 * viewer. The constructor ties editing to the panel's selection listener, registers keyboard
 * handlers and adds a listener to the tree's context menu. populateMenu rebuilds that menu from
 * scratch, enabling each item by its test.
 */
package eldanex.gui.mapping;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

import org.eclipse.jface.dialogs.MessageDialog;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.gui.TextMenuItem;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.keys.KeyBinding;
import t3.utils.keys.KeyBindingRegistry;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.mongomappings.AutoIncrementMapping;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.CompositeMapping;
import t3.utils.sqlexport.mongomappings.MappingNode;
import t3.utils.sqlexport.mongomappings.MappingOwner;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;
import t3.utils.sqlexport.mongomappings.PrimaryKeyStrategy;
import t3.utils.sqlexport.mongomappings.ReferencePrimaryKey;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.TableElement;

public class MappingMenuController {

	final MappingTreeComposite panel;

	public MappingMenuController(MappingTreeComposite panel) {
		super();
		this.panel = panel;
		// The node argument is ignored; the editor opens for whatever field the panel reports as
		// selected.
		this.panel.setSelectionListener((Object node) -> {
			if (canEditMapping()) {
				editMapping();
			}
		});

		Tree tree = this.panel.getViewer().getTree();

		KeyBindingRegistry.register(tree, createMenuActions());

		// The tree must already carry a menu at this point, since getMenu() is dereferenced
		// directly.
		tree.getMenu().addMenuListener(createMenuListener());
	}

	/**
	 * True only for a selected, non-ignored CompositeMapping that allows children; leaf types and
	 * ignored nodes give false.
	 */
	public boolean canAddChild() {
		TableElement field = panel.getSelectedField();
		if ((field == null) || field.isIgnored())
			return false;

		if (field instanceof CompositeMapping)
			return ((MappingNode) field).allowsChildren();

		return false;
	}

	/**
	 * Builds a new child from the composite's child template in a SelectorPanel. Return code 0
	 * from open() accepts the dialog. The child is then linked to its parent, added, and shown
	 * with one level expanded; any other return code leaves the tree unchanged.
	 */
	public void addChild() {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		TableElement field = panel.getSelectedField();
		if (field instanceof CompositeMapping) {
			MappingNode node = (MappingNode) field;
			TableElement cNode = ((CompositeMapping) node).getChildTemplate();

			if (cNode == null)
				return;

			Shell shell = panel.getShell();
			SelectorPanel panel1 = new SelectorPanel(shell, cNode);
			if (panel1.open() == 0) {
				TableElement newChild = panel1.add();
				linkToParent(newChild);
				node.addChild(newChild);
				panel.selectAndExpand(newChild, 1);
			}
		}
	}

	/**
	 * The selected field needs a parent that is a CompositeMapping allowing children, so the root,
	 * which has no parent, never gets siblings.
	 */
	public boolean canAddSibling() {
		TableElement field = panel.getSelectedField();

		if (field == null)
			return false;

		if (field.getParentNode() == null)
			return false;

		return field.getParentNode() instanceof CompositeMapping && field.getParentNode().allowsChildren();
	}

	public void addSibling() {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		TableElement field = panel.getSelectedField();
		if ((field == null) || (field.getParentNode() == null))
			return;

		MappingNode node = field.getParentNode();
		if (!(node instanceof CompositeMapping))
			return;
		TableElement cNode = ((CompositeMapping) node).getChildTemplate();

		if (cNode == null)
			return;

		Shell shell = panel.getShell();
		SelectorPanel panel1 = new SelectorPanel(shell, cNode);
		if (panel1.open() == 0) {
			TableElement newChild = panel1.add();
			linkToParent(newChild);
			// Unlike addChild, the new node is placed by insertChild relative to the selected
			// field.
			node.insertChild(newChild, field);
			panel.selectAndExpand(newChild, 1);
		}
	}

	/**
	 * Example: two children of one parent give [parent], so true. A selection holding the root
	 * gives [null], and children of two parents give two entries; both give false. An empty
	 * selection gives an empty list, also false.
	 */
	public boolean canRemove() {
		List<TableElement> selectedFields = panel.getSelectedFields();
		List<MappingNode> distinctMappings = distinctMappings(selectedFields);
		return ((distinctMappings.size() == 1) && (!distinctMappings.contains(null)));
	}

	/**
	 * Parents of the selected fields, with duplicates dropped by equals and kept in first-seen
	 * order; the root contributes null.
	 */
	private List<MappingNode> distinctMappings(List<TableElement> selectedFields) {
		List<MappingNode> collect = selectedFields.stream().map(TableElement::getParentNode).distinct().collect(Collectors.toList());
		return collect;
	}

	/**
	 * Removes every selected field after a confirmation whose wording depends on the selection
	 * count. The fields must share one non-null parent, as in canRemove. The node to select
	 * afterwards is worked out from the first selected field's position before anything is
	 * removed.
	 */
	public void removeItem() {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		List<TableElement> fields = panel.getSelectedFields();
		if (fields.isEmpty())
			return;

		List<MappingNode> distinctMappings = distinctMappings(fields);
		if ((distinctMappings.size() != 1) || (distinctMappings.contains(null)))
			return;

		TableElement field = fields.get(0);

		String fieldName = field.getField().getName();
		MappingNode owner = field.getParentNode();

		Shell shell = panel.getShell();
		String caption = "Delete Field Mapping";
		String message = "Do you really want to delete the mapping for field \"" + fieldName + "\"?";

		if (fields.size() > 1) {
			caption = "Delete Field Mappings";
			message = "Do you really want to delete " + fields.size() + " selected mappings?";
		}

		if (!MessageDialog.openConfirm(shell, caption, message))
			return;

		// update the selection
		List<TableElement> siblings = owner.getChildList();

		// Example: with siblings [a, b, c] and b selected, index 1 gives next c. With c selected,
		// index 2 is not below 2, so next is b. An only child at index 0 of 1 falls through to the
		// owner.
		int index = siblings.indexOf(field);
		TableElement next;

		if (index < (siblings.size() - 1)) {
			// after delete, we will be on the next sibling
			next = siblings.get(index + 1);
		}
		else if (index > 0) {
			// after delete, we will be on the previous sibling
			next = siblings.get(index - 1);
		}
		else {
			// after delete, we will be on the parent itself
			next = owner;
		}

		if (fields.size() == 1) {
			owner.removeChild(field);
		}
		else {
			owner.removeAll(fields);
		}

		panel.select(next);
	}

	public boolean canEditMapping() {
		return panel.getSelectedField() != null;
	}

	/**
	 * Reopens the selector on the selected node and, on return code 0, merges the result in one of
	 * three ways. The root copies the new settings into itself. A node whose ParentInfo is
	 * unchanged copies in place when the class fits, otherwise it is replaced. A node with a
	 * changed field is always replaced, keeping its children when the class fits.
	 */
	public void editMapping() {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		TableElement field = panel.getSelectedField();
		if (field == null)
			return;

		Shell shell = panel.getShell();
		SelectorPanel panel1 = new SelectorPanel(shell, field);
		if (panel1.open() == 0) {
			TableElement newChild = panel1.add();
			ParentInfo fieldInfo = field.getField();
			String fieldName = fieldInfo.getName();
			MappingNode owner = field.getParentNode();

			if (owner == null) {
				// the root keeps its place; only its settings change
				field.copyFrom(newChild);
				panel.select(field);
			}
			else if (fieldInfo.equals(newChild.getField())) {
				// field values are still the same: just replace in field list
				if (field.getClass().isInstance(newChild)) {
					field.copyFrom(newChild);
					panel.select(field);
				}
				else {
					linkToParent(newChild);
					owner.putChild(fieldName, newChild);
					panel.selectAndExpand(newChild, 1);
				}
			}
			else {
				// new field values: the new node replaces the old one in the parent
				if (field.getClass().isInstance(newChild)) {
					// class still the same, we just need to copy any set mappings
					copyChildren(newChild, field);
				}
				else {
					// we use the newly created node but set it to link objects on the parent
					linkToParent(newChild);
				}
				// Keyed by the old field's name even though the new node's field differs.
				owner.putChild(fieldName, newChild);
				panel.selectAndExpand(newChild, 1);
			}
		}
	}

	/**
	 * Only nodes that can hold children get the link mode; any other element passed in is left as
	 * it is.
	 */
	protected void linkToParent ( final TableElement newChild ) {
		if (newChild instanceof MappingNode) {
			((MappingNode) newChild).setLinkMode(ObjectLinkMode.LINK_OBJECTS_ON_PARENT);
		}
	}

	/**
	 * Copies the old node's child list into a new ArrayList before addAll, so the same child
	 * objects are handed over without passing the old node's own list. Nothing happens unless both
	 * are MappingNodes.
	 */
	protected void copyChildren ( final TableElement newChild, final TableElement field ) {
		if ((newChild instanceof MappingNode) && (field instanceof MappingNode)) {
			((MappingNode) newChild).addAll(new java.util.ArrayList<>(((MappingNode) field).getChildList()));
		}
	}

	/**
	 * The parent decides the limits through canMoveChildUp; the root has no parent and cannot
	 * move.
	 */
	public boolean canMoveUp() {
		TableElement field = panel.getSelectedField();
		if (field == null)
			return false;

		MappingNode node = field.getParentNode();
		if (node == null)
			return false;

		return node.canMoveChildUp(field);
	}

	/**
	 * The field is reselected after the move so the tree selection follows it.
	 */
	public final void moveUp() {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		TableElement field = panel.getSelectedField();
		if (field == null)
			return;
		MappingNode node = field.getParentNode();
		if (node != null) {
			node.moveUp(field);
			panel.select(field);
		}
	}

	public boolean canMoveDown() {
		TableElement field = panel.getSelectedField();
		if (field == null)
			return false;

		MappingNode node = field.getParentNode();
		if (node == null)
			return false;

		return node.canMoveChildDown(field);
	}

	public void moveDown() {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		TableElement field = panel.getSelectedField();
		if (field == null)
			return;
		MappingNode node = field.getParentNode();
		if (node != null) {
			node.moveDown(field);
			panel.select(field);
		}
	}

	/**
	 * Same rule as canRemove: all selected fields must share a single non-null parent.
	 */
	public boolean canToggleMapping() {
		List<MappingNode> distinctMappings = distinctMappings(panel.getSelectedFields());

		return ((distinctMappings.size() == 1) && (!distinctMappings.contains(null)));
	}

	/**
	 * A mixed selection counts as excluded. Example: with two siblings, one of them ignored,
	 * noneExcluded is false, so the toggle handler calls setIncluded(true) and both become
	 * included.
	 */
	public boolean isMappingIncluded() {
		List<TableElement> fields = panel.getSelectedFields();
		boolean noneExcluded = fields.stream().noneMatch(TableElement::isIgnored);
		return canToggleMapping() && noneExcluded;
	}

	/**
	 * Sets each selected field's ignored flag to the inverse of included, but only when the
	 * selection passes canToggleMapping.
	 */
	public void setIncluded(boolean included) {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		if (canToggleMapping()) {
			panel.getSelectedFields()
				.forEach(field -> ((TableElement) field).setIgnored(!included));
		}
	}

	/**
	 * The element whose table a column goes into (the owner of the key), or null.
	 */
	private static TableElement keyOwner(TableElement field) {
		// Null when the field has no relationship, or when resolveTableOwner itself gives null.
		MappingOwner relationship = field.getRelationship();
		return relationship != null ? relationship.resolveTableOwner() : null;
	}

	/**
	 * Whether the column is the primary key of its table (a key that references it).
	 */
	static boolean isPrimaryKey(TableElement field) {
		if (!(field instanceof ColumnMapping)) {
			return false;
		}
		TableElement parent = keyOwner(field);
		if (parent == null || parent.getRelationship() == null) {
			return false;
		}
		PrimaryKeyStrategy parentPrimaryKey = parent.getRelationship().getPrimaryKeyStrategy();
		// Any strategy other than a ReferencePrimaryKey, or one that references a different
		// instance, gives false.
		return parentPrimaryKey instanceof ReferencePrimaryKey
				&& ((ReferencePrimaryKey) parentPrimaryKey).getReferencedMapping() == field;
	}

	/**
	 * Offered for a column mapping of a table unless it already is the key of that table.
	 */
	private boolean canSetPrimaryKey() {
		TableElement field = panel.getSelectedField();

		if (field instanceof ColumnMapping && !field.isIgnored()) {
			TableElement parent = keyOwner(field);
			// The owner's relationship must report isLinkTarget, or the column is not offered as a
			// key.
			if (parent == null || parent.getRelationship() == null || !parent.getRelationship().isLinkTarget())
				return false;
			// A SchemaMapping owner can turn down a particular field through canBePrimaryKey.
			if (parent instanceof SchemaMapping && !((SchemaMapping) parent).canBePrimaryKey(field))
				return false;
			return !isPrimaryKey(field);
		}

		return false;
	}

	final void setPrimaryKey() {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		TableElement field = panel.getSelectedField();
		TableElement parent = keyOwner(field);
		if (parent == null)
			return;

		// The root keeps its key by the field's path; other table owners get a key that
		// references the column.
		if (parent instanceof SchemaMapping) {
			((SchemaMapping) parent).setPrimaryKey(field);
		}
		else {
			// The reference holds both the field's dot-separated path from its root and the field
			// instance; isPrimaryKey matches on the instance.
			parent.getRelationship().setPrimaryKeyStrategy(
					new ReferencePrimaryKey(field.buildPath(".", field.getRoot()), field));
		}
		// The whole viewer is refreshed because the change lives on the owner's relationship, not
		// on the selected element.
		panel.getViewer().refresh();
	}

	/**
	 * True only when this exact column instance is the key of its table.
	 */
	private boolean canUnsetPrimaryKey() {
		return isPrimaryKey(panel.getSelectedField());
	}

	final void unsetPrimaryKey() {
		if (!LicenseState.checkFeature(
				panel.getShell(),
				Feature.SQL_MIGRATION))
			return;

		TableElement field = panel.getSelectedField();
		TableElement parent = keyOwner(field);
		if (parent == null)
			return;

		// The schema root is cleared by passing null rather than given a fallback strategy.
		if (parent instanceof SchemaMapping) {
			((SchemaMapping) parent).setPrimaryKey(null);
		}
		else {
			// Other owners fall back to a generated key rather than having no key.
			parent.getRelationship().setPrimaryKeyStrategy(new AutoIncrementMapping(field.getFieldIndex()));
		}
		panel.getViewer().refresh();
	}

	/**
	 * Each handler repeats its can* test, because a key press reaches it whatever the menu items'
	 * enabled state. The toggle handler inverts what isMappingIncluded reports. The primary key
	 * actions are not bound here and can only be reached from the menu.
	 */
	private KeyBinding createMenuActions() {
		KeyBinding bindings = new KeyBinding();

		bindings.bind(ActionId.MIGRATION_TO_SQL_ADD_CHILD)
			.setHandler(() -> { if (canAddChild()) addChild(); });

		bindings.bind(ActionId.MIGRATION_TO_SQL_ADD_SIBLING)
			.setHandler(() -> { if (canAddSibling()) addSibling(); });

		bindings.bind(ActionId.MIGRATION_TO_SQL_EDIT_MAPPING)
			.setHandler(() -> { if (canEditMapping()) editMapping(); });

		bindings.bind(ActionId.GENERAL_REMOVE_ITEM)
			.setHandler(() -> { if (canRemove()) removeItem(); });

		bindings.bind(ActionId.MIGRATION_TO_SQL_MOVE_UP)
			.setHandler(() -> { if (canMoveUp()) moveUp(); });

		bindings.bind(ActionId.MIGRATION_TO_SQL_MOVE_DOWN)
			.setHandler(() -> { if (canMoveDown()) moveDown(); });

		bindings.bind(ActionId.MIGRATION_TO_SQL_TOGGLE_MAPPING)
			.setHandler(() -> { if (canToggleMapping()) setIncluded(!isMappingIncluded()); });

		return bindings;
	}

	private MenuListener createMenuListener () {
		return new TreeMenuListener(this);
	}

	/**
	 * Rebuilds the whole menu on each call; each item's enabled state comes from its can* test at
	 * build time.
	 */
	final void populateMenu(Menu menu) {
		// dispose previous menu items
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}

		// if there is no field selected, we leave the menu empty
		Object firstElement = panel.getViewer().getStructuredSelection().getFirstElement();
		// An empty selection yields null, which also fails this test and leaves the menu with no
		// items.
		if (!(firstElement instanceof TableElement))
			return;

		TableElement field = (TableElement) firstElement;

		// Edit mapping
		MenuItem menuItem1 = new TextMenuItem(menu, SWT.PUSH);
		menuItem1.setText("Edit");
		menuItem1.addSelectionListener(new EditMappingListener(this));
		ActionBinder.bind(menuItem1, ActionId.MIGRATION_TO_SQL_EDIT_MAPPING);
		menuItem1.setImage(IconLoader.getImage(AppWindow.Edit));
		menuItem1.setEnabled(canEditMapping());

		// Add Child node
		MenuItem menuItem = new TextMenuItem(menu, SWT.PUSH);
		menuItem.setText("Add Child");
		menuItem.setImage(IconLoader.getImage(AppWindow.AddChildMapping));
		menuItem.addSelectionListener(new AddChildListener(this));
		ActionBinder.bind(menuItem, ActionId.MIGRATION_TO_SQL_ADD_CHILD);
		menuItem.setEnabled(canAddChild());

		// Add Sibling node
		MenuItem menuItem2 = new TextMenuItem(menu, SWT.PUSH);
		menuItem2.setText("Add Sibling");
		menuItem2.setImage(IconLoader.getImage(AppWindow.AddSiblingMapping));
		menuItem2.addSelectionListener(new AddSiblingListener(this));
		ActionBinder.bind(menuItem2, ActionId.MIGRATION_TO_SQL_ADD_SIBLING);
		menuItem2.setEnabled(canAddSibling());

		// Remove
		MenuItem menuItem3 = new TextMenuItem(menu, SWT.PUSH);
		menuItem3.setText("Remove");
		menuItem3.setImage(IconLoader.getImage(AppWindow.Delete));
		menuItem3.addSelectionListener(new RemoveMappingListener(this));
		ActionBinder.bind(menuItem3, ActionId.GENERAL_REMOVE_ITEM);
		menuItem3.setEnabled(canRemove());

		// separator
		new MenuItem(menu, SWT.SEPARATOR);

		// Included in export
		MenuItem menuItem4 = new TextMenuItem(menu, SWT.CHECK);
		menuItem4.setText("Include in Export");
		menuItem4.setImage(IconLoader.getImage(AppWindow.IncludeMapping));
		menuItem4.addSelectionListener(new IncludeMappingListener(this, menuItem4));
		ActionBinder.bind(menuItem4, ActionId.MIGRATION_TO_SQL_TOGGLE_MAPPING);
		menuItem4.setEnabled(canToggleMapping());
		menuItem4.setSelection(isMappingIncluded());
		// The icon is picked after setSelection, so it matches the checked state just computed.
		menuItem4.setImage(IconLoader.getImage((
				menuItem4.getSelection() ?
						AppWindow.IncludeMappingToggled :
						AppWindow.IncludeMapping)));

		// separator
		new MenuItem(menu, SWT.SEPARATOR);

		// Move Up
		MenuItem menuItem5 = new TextMenuItem(menu, SWT.PUSH);
		menuItem5.setText("Move Up");
		menuItem5.setImage(IconLoader.getImage(AppWindow.MoveUp));
		menuItem5.addSelectionListener(new MoveUpListener(this));
		ActionBinder.bind(menuItem5, ActionId.MIGRATION_TO_SQL_MOVE_UP);
		menuItem5.setEnabled(canMoveUp());

		// Move Down
		MenuItem menuItem6 = new TextMenuItem(menu, SWT.PUSH);
		menuItem6.setText("Move Down");
		menuItem6.setImage(IconLoader.getImage(AppWindow.MoveDown));
		menuItem6.addSelectionListener(new MoveDownListener(this));
		ActionBinder.bind(menuItem6, ActionId.MIGRATION_TO_SQL_MOVE_DOWN);
		menuItem6.setEnabled(canMoveDown());

		// Key items exist only for column mappings; they get listeners but no ActionBinder
		// binding.
		if (field instanceof ColumnMapping) {
			// separator
			new MenuItem(menu, SWT.SEPARATOR);

			// Set Primary Key
			MenuItem menuItem7 = new TextMenuItem(menu, SWT.PUSH);
			menuItem7.setText("Set Primary Key");
			menuItem7.setImage(IconLoader.getImage(AppWindow.Key));
			menuItem7.addSelectionListener(new ActionSelectionListener(this));
			menuItem7.setEnabled(canSetPrimaryKey());

			// Unset Primary Key
			MenuItem menuItem8 = new TextMenuItem(menu, SWT.PUSH);
			menuItem8.setText("Unset Primary Key");
			menuItem8.setImage(IconLoader.getImage(AppWindow.KeyDelete));
			menuItem8.addSelectionListener(new UnsetPrimaryKeyListener(this));
			menuItem8.setEnabled(canUnsetPrimaryKey());
		}

	}
}
