/*
 * Models one node of a tree of named fields: each entry holds a CheckState, a custom flag, a
 * separate boolean checked flag, a parent link and an ordered child list, and subclasses supply
 * the name, copying, map form and adoption rule. getPath joins names with dots from the top down,
 * and findByPath walks such a path back one child name at a time, so a path taken from one tree
 * can find the same field in another. fromMap builds a tree by dispatching on a "type" key, and
 * mergeFrom folds a second tree into this one through those paths. addChild, detach and setParent
 * each update both the parent link and the parent's child list.
 */
package t3.utils.export.mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.eldanex.gui.tree.CheckState;

public abstract class AbstractFieldTreeEntry {
	/**
	 * getCheckedLeaves compares this value with CheckState.CHECKED; it is independent of the
	 * boolean checked flag.
	 */
	protected CheckState fieldType;
	protected boolean custom;
	/**
	 * Changed only through setChecked; CheckedFieldFilter reads this flag, not fieldType.
	 */
	private boolean checked = false;

	public AbstractFieldTreeEntry(CheckState fieldType, boolean custom) {
		this.fieldType = fieldType;
		this.custom = custom;
	}

	public abstract AbstractFieldTreeEntry copy();

	/**
	 * Follows parent links upward; an entry with no parent is its own root.
	 */
	public AbstractFieldTreeEntry getRoot() {
		if (parent == null) {
			return this;
		}

		return parent.getRoot();

	}

	private AbstractFieldTreeEntry parent;
	private List<AbstractFieldTreeEntry> children = new ArrayList<>();

	public abstract void setFieldName(String newName);

	public abstract String getFieldName();

	public CheckState getFieldType() {
		return fieldType;
	}

	public void setFieldType(CheckState fieldType) {
		this.fieldType = fieldType;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	/**
	 * Sibling names must be unique, so a name clash returns false and leaves the entry where it
	 * was. Otherwise the entry is detached first, so it never sits in two child lists.
	 */
	public boolean addChild(AbstractFieldTreeEntry entry) {
		if (findChild(entry.getFieldName()) != null) {
			return false;
		}
		entry.detach();
		children.add(entry);
		entry.parent = this;
		return true;
	}

	/**
	 * Unlike addChild, this makes no duplicate-name check; passing the current parent does
	 * nothing.
	 */
	public void setParent(AbstractFieldTreeEntry newParent) {
		if (newParent == parent) {
			return;
		}

		if (parent != null) {
			parent.getChildren().remove(this);
		}

		parent = newParent;

		parent.getChildren().add(this);
	}

	public void detach() {
		if (parent != null)  {
			parent.getChildren().remove(this);
			parent = null;
		}
	}

	/**
	 * Returns the live list, which setParent and detach edit directly.
	 */
	public List<AbstractFieldTreeEntry> getChildren() {
		return children;
	}

	/**
	 * Exact, case-sensitive match on the name; the first match wins, and null means none.
	 */
	public AbstractFieldTreeEntry findChild(String name) {
		for(var entry : getChildren()) {
			if (entry.getFieldName().equals(name)) {
				return entry;
			}
		}

		return null;
	}


	/**
	 * Each dot starts a new step: "a.b" finds child "a", then its child "b", and a missing step at
	 * any depth gives null.
	 */
	public AbstractFieldTreeEntry findByPath(String path) {
		var parts = Arrays.stream(path.split("\\.")).toList();
		AbstractFieldTreeEntry current = this;

		for (var part : parts) {
			var child = current.findChild(part);

			if (child == null) {
				return null;
			}

			current = child;
		}

		return current;
	}


	/**
	 * Pre-order: each child comes just before its own descendants, and this entry is not included.
	 */
	public List<AbstractFieldTreeEntry> getAllDescendants() {
		List<AbstractFieldTreeEntry> all = new ArrayList<>();

		for(var child : getChildren()) {
			all.add(child);
			all.addAll(child.getAllDescendants());
		}

		return all;
	}

	/**
	 * Collects childless descendants depth-first; a childless entry returns an empty list, not
	 * itself.
	 */
	public List<AbstractFieldTreeEntry> getLeaves() {
		List<AbstractFieldTreeEntry> all = new ArrayList<>();
		for(var child : getChildren()) {
			if (!child.hasChildren()) {
				all.add(child);
			}
			else {
				all.addAll(child.getLeaves());
			}
		}

		return all;
	}


	/**
	 * The recursive call on a childless child returns an empty list, so each checked leaf is added
	 * only once.
	 */
	public List<AbstractFieldTreeEntry> getCheckedLeaves() {
		List<AbstractFieldTreeEntry> all = new ArrayList<>();
		for(var child : getChildren()) {
			if ((child.getFieldType() == CheckState.CHECKED) && !child.hasChildren()) {
				all.add(child);
			}
			all.addAll(child.getCheckedLeaves());
		}

		return all;
	}

	public AbstractFieldTreeEntry getParent() {
		return parent;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * A parent with a blank name adds no prefix: under a root named "", child "a" has path "a" and
	 * its child "b" has "a.b".
	 */
	public String getPath() {
		return (((parent != null) && !parent.getFieldName().isBlank()) ? parent.getPath() + "." : "") + getFieldName();
	}


	public String getDisplayName() {
		// custom indicator
		return getFieldName() + (isCustom() ? " (custom field)" : "");
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean value) {
		this.checked = value;
	}
	
	public abstract Map toMap();

	public abstract boolean canAdopt(AbstractFieldTreeEntry entry);

	/**
	 * Returns null for a null map and also when loading fails; a missing or null "type", an
	 * unknown type, or any exception from the builders is logged, not thrown.
	 */
	public static AbstractFieldTreeEntry fromMap(Map map) {
		if (map == null) {
			return null;
		}

		AbstractFieldTreeEntry entry = null;

		try {
			if (!map.containsKey("type")) {
				throw new IllegalStateException();
			}

			String type = (String) map.get("type");

			if (type == null) {
				throw new IllegalStateException();
			}

			if (type.equals("CSVFieldTreeEntry")) {
				entry = CsvFieldTreeEntry.buildCsvTree(map);
			}
			else if (type.equals("SQLFieldTreeEntry")) {
				entry = SqlFieldTreeEntry.buildSqlTree(map);
			}
			else {
				throw new IllegalStateException(type);
			}
		}
		catch (Exception e) {
			Logger.error(e, "Failed to load tree entry");
		}

		return entry;

	}


	/**
	 * The descendant list is a snapshot taken before any entry is moved, so entries moved out of
	 * other are still visited later, with paths computed in this tree.
	 */
	public void mergeFrom(AbstractFieldTreeEntry other) {
		var others = other.getAllDescendants();

		for(var o : others) {
			var existing = findByPath(o.getPath());

			if (existing != null) {
				//copy check state
				existing.setFieldType(o.getFieldType());
			}
			else {
				// A top-level entry of other goes directly under this entry; deeper ones go under
				// the entry at their parent's path, which either already existed or was moved here
				// earlier in the pre-order walk.
				var parent = (o.getParent() == o.getRoot()) ? this : findByPath(o.getParent().getPath());

				//add as custom field

				o.detach();
				parent.addChild(o);
				// The moved entry and its whole subtree are marked custom and CHECKED.
				o.setCustom(true);
				o.setFieldType(CheckState.CHECKED);

				for(var subField : o.getAllDescendants()) {
					subField.setCustom(true);
					subField.setFieldType(CheckState.CHECKED);
				}
			}
		}
	}
}
