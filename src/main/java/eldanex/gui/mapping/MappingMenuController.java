package eldanex.gui.mapping;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

import app.utils.LicenseGuard;
import app.utils.LicensedFeature;
import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.actions.KeyBinding;
import t3.utils.actions.KeyboardActions;
import t3.utils.gui.TextMenuItem;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.DefaultPrimaryKey;
import t3.utils.sqlexport.mongomappings.FieldPrimaryKey;
import t3.utils.sqlexport.mongomappings.MappingNode;
import t3.utils.sqlexport.mongomappings.MongoMapping;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;
import t3.utils.sqlexport.mongomappings.PrimaryKey;
import t3.utils.sqlexport.mongomappings.PrimaryKeyCandidate;
import t3.utils.sqlexport.mongomappings.RootMapping;

/**
 * Drives the context menu and keyboard shortcuts of the mapping tree; every mutating action first
 * passes the SQL_MIGRATION license check and returns silently when it fails.
 */
public class MappingMenuController {

	final MappingTreeComposite panel;

	public MappingMenuController(MappingTreeComposite panel) {
		super();
		this.panel = panel;
		// Double-click or default selection opens the editor, but only when a field is actually
		// selected.
		this.panel.setSelectionListener((MongoMapping node) -> {
			if (canEditMapping()) {
				editMapping();
			}
		});

		Tree tree = this.panel.getViewer().getTree();

		KeyboardActions.install(tree, createMenuActions());

		// Assumes the tree already has a menu attached; the listener rebuilds its items each time
		// it is shown.
		tree.getMenu().addMenuListener(createMenuListener());
	}

	/**
	 * Excluded fields cannot get children, and only MappingNode instances can have any; leaves
	 * always return false.
	 */
	public boolean canAddChild() {
		MongoMapping field = panel.getSelectedField();
		if ((field == null) || field.isExcluded())
			return false;

		if (field instanceof MappingNode)
			return ((MappingNode) field).canHaveChildren();

		return false;
	}

	public void addChild() {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		MongoMapping field = panel.getSelectedField();
		if (field instanceof MappingNode) {
			MappingNode node = (MappingNode) field;
			MongoMapping cNode = node.getChildTemplate();

			// A node without a child template offers nothing to add, so the action quietly does
			// nothing.
			if (cNode == null)
				return;

			Shell shell = panel.getShell();
			SelectorPanel panel1 = new SelectorPanel(shell, cNode);
			if (panel1.open() == 0) {
				MongoMapping newChild = panel1.add();
				// The link mode is set before the child is attached, so the parent sees the final
				// mode when it adds it.
				linkToParent(newChild);
				node.addChild(newChild);
				panel.selectAndExpand(newChild, 1);
			}
		}
	}

	public boolean canAddSibling() {
		MongoMapping field = panel.getSelectedField();

		if (field == null)
			return false;

		// The root has no parent node and therefore can never get a sibling.
		if (field.getParentNode() == null)
			return false;

		return field.getParentNode().canHaveChildren();
	}

	public void addSibling() {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		MongoMapping field = panel.getSelectedField();
		if ((field == null) || (field.getParentNode() == null))
			return;

		MappingNode node = field.getParentNode();
		MongoMapping cNode = node.getChildTemplate();

		if (cNode == null)
			return;

		Shell shell = panel.getShell();
		SelectorPanel panel1 = new SelectorPanel(shell, cNode);
		if (panel1.open() == 0) {
			MongoMapping newChild = panel1.add();
			linkToParent(newChild);
			node.addSibling(newChild, field);
			panel.selectAndExpand(newChild, 1);
		}
	}

	public boolean canRemove() {
		List<MongoMapping> selectedFields = panel.getSelectedFields();
		List<MappingNode> distinctMappings = distinctMappings(selectedFields);
		// Removal needs every selected field to share one parent; a null parent means the root is
		// selected and blocks removal. An empty selection gives zero parents and also blocks it.
		return ((distinctMappings.size() == 1) && (!distinctMappings.contains(null)));
	}

	private List<MappingNode> distinctMappings(List<MongoMapping> selectedFields) {
		// Yields one entry per distinct parent, with null standing for a parentless (root) field.
		List<MappingNode> collect = selectedFields.stream().map(MongoMapping::getParentNode).distinct().collect(Collectors.toList());
		return collect;
	}

	public void removeItem() {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		List<MongoMapping> fields = panel.getSelectedFields();
		if (fields.isEmpty())
			return;

		List<MappingNode> distinctMappings = distinctMappings(fields);
		if ((distinctMappings.size() != 1) || (distinctMappings.contains(null)))
			return;

		// Only the first selected field drives the dialog text and the choice of the next
		// selection.
		MongoMapping field = fields.get(0);

		String fieldName = field.getFieldInfo().getName();
		MappingNode owner = field.getParentNode();

		Shell shell = panel.getShell();
		String caption = "Delete Field Mapping";
		String message = "Do you really want to delete the mapping for field \"" + fieldName + "\"?";

		if (fields.size() > 1) {
			caption = "Delete Field Mappings";
			message = "Do you really want to delete " + fields.size() + " selected mappings?";
		}

		if (!Dialogs.confirm(shell, caption, message))
			return;

		// update the selection
		List<MongoMapping> siblings = owner.getChildren();

		// The follow-up selection is computed before removal, because the sibling list changes
		// afterwards.
		int index = siblings.indexOf(field);
		MongoMapping next;

		// Example: with three siblings and the middle one removed (index 1), the third becomes
		// selected; removing the last one (index 2) selects the second.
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
			owner.removeChildren(fields);
		}

		// With several fields removed, next may itself have been among them; it is chosen relative
		// to the first field only.
		panel.select(next);
	}

	public boolean canEditMapping() {
		return panel.getSelectedField() != null;
	}

	public void editMapping() {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		MongoMapping field = panel.getSelectedField();
		if (field == null)
			return;

		Shell shell = panel.getShell();
		SelectorPanel panel1 = new SelectorPanel(shell, field);
		if (panel1.open() == 0) {
			MongoMapping newChild = panel1.add();
			ParentInfo fieldInfo = field.getFieldInfo();
			String fieldName = fieldInfo.getName();
			MappingNode owner = field.getParentNode();

			// Equal field info means the same source field, so the node can be updated in place or
			// swapped by name.
			if (fieldInfo.equals(newChild.getFieldInfo())) {
				// field values are still the same: just replace in field list
				if (field.getClass().isInstance(newChild)) {
					// Copying into the existing instance keeps its identity, so its children and
					// tree position stay as they were.
					field.copyFrom(newChild);
					panel.select(field);
				}
				else {
					linkToParent(newChild);
					owner.replaceChild(fieldName, newChild);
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
				// Replacement is by the old field's name, which is read before the dialog's result
				// is applied.
				owner.replaceChild(fieldName, newChild);
				panel.selectAndExpand(newChild, 1);
			}
		}
	}

	/**
	 * Only MappingNode children carry a link mode; plain column mappings pass through unchanged.
	 */
	protected void linkToParent ( final MongoMapping newChild ) {
		if (newChild instanceof MappingNode) {
			((MappingNode) newChild).setLinkMode(ObjectLinkMode.LINK_OBJECTS_ON_PARENT);
		}
	}

	/**
	 * Moves the old node's configured children under the replacement so the mappings the user set
	 * survive an edit.
	 */
	protected void copyChildren ( final MongoMapping newChild, final MongoMapping field ) {
		if ((newChild instanceof MappingNode) && (field instanceof MappingNode)) {
			((MappingNode) newChild).addChildren(((MappingNode) field).getChildren());
		}
	}

	public boolean canMoveUp() {
		MongoMapping field = panel.getSelectedField();
		if (field == null)
			return false;

		MappingNode node = field.getParentNode();
		if (node == null)
			return false;

		return node.canMoveUp(field);
	}

	public final void moveUp() {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		// Unlike canMoveUp, this does not check for a null selection; it relies on the action
		// being enabled only when one exists.
		MongoMapping field = panel.getSelectedField();
		MappingNode node = field.getParentNode();
		if (node != null) {
			node.moveUp(field);
			panel.select(field);
		}
	}

	public boolean canMoveDown() {
		MongoMapping field = panel.getSelectedField();
		if (field == null)
			return false;

		MappingNode node = field.getParentNode();
		if (node == null)
			return false;

		return node.canMoveDown(field);
	}

	public void moveDown() {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		MongoMapping field = panel.getSelectedField();
		MappingNode node = field.getParentNode();
		if (node != null) {
			node.moveDown(field);
			panel.select(field);
		}
	}

	public boolean canToggleMapping() {
		List<MappingNode> distinctMappings = distinctMappings(panel.getSelectedFields());

		return ((distinctMappings.size() == 1) && (!distinctMappings.contains(null)));
	}

	/**
	 * Shown as included only when the toggle is allowed and no selected field is excluded; one
	 * excluded field makes the whole selection count as excluded.
	 */
	public boolean isMappingIncluded() {
		List<MongoMapping> fields = panel.getSelectedFields();
		boolean noneExcluded = fields.stream().noneMatch(MongoMapping::isExcluded);
		return canToggleMapping() && noneExcluded;
	}

	/**
	 * Applies one state to the whole selection, so a mixed selection becomes uniformly included or
	 * excluded.
	 */
	public void setIncluded(boolean included) {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		if (canToggleMapping()) {
			panel.getSelectedFields()
				.forEach(field -> field.setExcluded(!included));
		}
	}

	/**
	 * Offered for a column mapping unless it already is the field primary key of its key owner;
	 * any other key kind allows it.
	 */
	private boolean canSetPrimaryKey() {
		MongoMapping field = panel.getSelectedField();

		if (field instanceof ColumnMapping) {
			ColumnMapping jField = (ColumnMapping) field;
			MongoMapping parent = jField.getKeyOwner();
			PrimaryKey parentPrimaryKey = parent.getKeySettings().getPrimaryKey();

			if (parentPrimaryKey instanceof FieldPrimaryKey) {
				FieldPrimaryKey primaryKey7 = (FieldPrimaryKey) parentPrimaryKey;
				return primaryKey7.getField() != jField;
			}
			else
				return true;
		}

		return false;
	}

	final void setPrimaryKey() {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		MongoMapping field = panel.getSelectedField();
		// The cast holds because the menu entry only exists for ColumnMapping selections.
		MongoMapping parent = ((ColumnMapping) field).getKeyOwner();

		// The root keeps its key as a primary-key field; other owners store a FieldPrimaryKey
		// built from the column name.
		if (parent.equals(field.getRootMapping())) {
			((RootMapping) parent).setPrimaryKeyField((PrimaryKeyCandidate) field);
		}
		else {
			parent.getKeySettings().setPrimaryKey(new FieldPrimaryKey(field.getFieldInfo().getColumnName(), field));
		}
	}

	/**
	 * True only when this exact column instance is the owner's current field primary key.
	 */
	private boolean canUnsetPrimaryKey() {
		MongoMapping field = panel.getSelectedField();

		if (field instanceof ColumnMapping) {
			ColumnMapping jField = (ColumnMapping) field;
			MongoMapping parent = jField.getKeyOwner();
			PrimaryKey parentPrimaryKey = parent.getKeySettings().getPrimaryKey();

			if (parentPrimaryKey instanceof FieldPrimaryKey) {
				FieldPrimaryKey primaryKey7 = (FieldPrimaryKey) parentPrimaryKey;
				return primaryKey7.getField() == jField;
			}
			else
				return false;
		}

		return false;
	}

	final void unsetPrimaryKey() {
		if (!LicenseGuard.checkFeature(
				panel.getShell(),
				LicensedFeature.SQL_MIGRATION))
			return;

		MongoMapping field = panel.getSelectedField();
		MongoMapping parent = ((ColumnMapping) field).getKeyOwner();

		if (parent.equals(field.getRootMapping())) {
			((RootMapping) parent).setPrimaryKeyField((PrimaryKeyCandidate) null);
		}
		else {
			// Non-root owners fall back to a default key derived from the field's path rather than
			// having no key.
			parent.getKeySettings().setPrimaryKey(new DefaultPrimaryKey(field.getPath()));
		}
	}

	private KeyBinding createMenuActions() {
		KeyBinding bindings = new KeyBinding();

		bindings.action(ActionId.MIGRATION_TO_SQL_ADD_CHILD)
			.enabledWhen( (x) -> canAddChild())
			.onRun(this::addChild);

		bindings.action(ActionId.MIGRATION_TO_SQL_ADD_SIBLING)
			.enabledWhen( (x) -> canAddSibling())
			.onRun(this::addSibling);

		bindings.action(ActionId.MIGRATION_TO_SQL_EDIT_MAPPING)
			.enabledWhen( (x) -> canEditMapping())
			.onRun(this::editMapping);

		bindings.action(ActionId.GENERAL_REMOVE_ITEM)
			.enabledWhen( (x) -> canRemove())
			.onRun(this::removeItem);

		bindings.action(ActionId.MIGRATION_TO_SQL_MOVE_UP)
			.enabledWhen( (x) -> canMoveUp())
			.onRun(this::moveUp);

		bindings.action(ActionId.MIGRATION_TO_SQL_MOVE_DOWN)
			.enabledWhen( (x) -> canMoveDown())
			.onRun(this::moveDown);

		bindings.action(ActionId.MIGRATION_TO_SQL_TOGGLE_MAPPING)
			.enabledWhen( (x) -> canToggleMapping())
			.onRun(() -> setIncluded(!isMappingIncluded()));

		return bindings;
	}

	private MenuListener createMenuListener () {
		return new TreeMenuListener(this);
	}

	/**
	 * Called each time the menu is shown; old items are disposed first so entries are never
	 * duplicated.
	 */
	final void populateMenu(Menu menu) {
		// dispose previous menu items
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}

		// if there is no field selected, we leave the menu empty
		Object firstElement = panel.getViewer().getStructuredSelection().getFirstElement();
		// Guards against an empty selection or a selected element that is not a mapping.
		if (!(firstElement instanceof MongoMapping))
			return;

		MongoMapping field = (MongoMapping) firstElement;

		// Edit mapping
		MenuItem menuItem1 = new TextMenuItem(menu, SWT.PUSH);
		menuItem1.setText("Edit");
		menuItem1.addSelectionListener(new EditMappingListener(this));
		ActionBinder.showShortcut(menuItem1, ActionId.MIGRATION_TO_SQL_EDIT_MAPPING);
		menuItem1.setImage(IconLoader.getImage(AppWindow.Edit));
		menuItem1.setEnabled(canEditMapping());

		// Add Child node
		MenuItem menuItem = new TextMenuItem(menu, SWT.PUSH);
		menuItem.setText("Add Child");
		menuItem.setImage(IconLoader.getImage(AppWindow.AddChildMapping));
		menuItem.addSelectionListener(new AddChildListener(this));
		ActionBinder.showShortcut(menuItem, ActionId.MIGRATION_TO_SQL_ADD_CHILD);
		menuItem.setEnabled(canAddChild());

		// Add Sibling node
		MenuItem menuItem2 = new TextMenuItem(menu, SWT.PUSH);
		menuItem2.setText("Add Sibling");
		menuItem2.setImage(IconLoader.getImage(AppWindow.AddSiblingMapping));
		menuItem2.addSelectionListener(new AddSiblingListener(this));
		ActionBinder.showShortcut(menuItem2, ActionId.MIGRATION_TO_SQL_ADD_SIBLING);
		menuItem2.setEnabled(canAddSibling());

		// Remove
		MenuItem menuItem3 = new TextMenuItem(menu, SWT.PUSH);
		menuItem3.setText("Remove");
		menuItem3.setImage(IconLoader.getImage(AppWindow.Delete));
		menuItem3.addSelectionListener(new RemoveMappingListener(this));
		ActionBinder.showShortcut(menuItem3, ActionId.GENERAL_REMOVE_ITEM);
		menuItem3.setEnabled(canRemove());

		// separator
		new MenuItem(menu, SWT.SEPARATOR);

		// Included in export
		MenuItem menuItem4 = new TextMenuItem(menu, SWT.CHECK);
		menuItem4.setText("Include in Export");
		menuItem4.setImage(IconLoader.getImage(AppWindow.IncludeMapping));
		menuItem4.addSelectionListener(new IncludeMappingListener(this, menuItem4));
		ActionBinder.showShortcut(menuItem4, ActionId.MIGRATION_TO_SQL_TOGGLE_MAPPING);
		menuItem4.setEnabled(canToggleMapping());
		menuItem4.setSelection(isMappingIncluded());
		// The icon follows the check state, so it is set again after setSelection.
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
		ActionBinder.showShortcut(menuItem5, ActionId.MIGRATION_TO_SQL_MOVE_UP);
		menuItem5.setEnabled(canMoveUp());

		// Move Down
		MenuItem menuItem6 = new TextMenuItem(menu, SWT.PUSH);
		menuItem6.setText("Move Down");
		menuItem6.setImage(IconLoader.getImage(AppWindow.MoveDown));
		menuItem6.addSelectionListener(new MoveDownListener(this));
		ActionBinder.showShortcut(menuItem6, ActionId.MIGRATION_TO_SQL_MOVE_DOWN);
		menuItem6.setEnabled(canMoveDown());

		// Primary-key entries appear only for column mappings, matching the casts in setPrimaryKey
		// and unsetPrimaryKey.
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
