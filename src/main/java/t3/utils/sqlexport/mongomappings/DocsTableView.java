/*
 * Table drop options, each labelled with a description that toString returns and that
 * fromDescription maps back to the constant.
 */
package t3.utils.sqlexport.mongomappings;

import com.google.common.base.Strings;

/**
 * Вариант удаления таблиц
 */
public enum DocsTableView {
	NO_DROP("Do not drop"),
	DROP("Drop"),
	DROP_CASCADE("Drop and Cascade");
	
	private final String description;

	DocsTableView(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	
	/**
	 * The match is exact and case-sensitive; null, empty or unknown text gives null.
	 */
	public static DocsTableView fromDescription(String description) {
		if (!Strings.isNullOrEmpty(description)) {
			for (DocsTableView value : DocsTableView.values()) {
				if (value.description.equals(description)) {
					return value;
				}
			}
		}
		
		return null;
	}

	@Override
	public String toString() {
		return description;
	}
}
