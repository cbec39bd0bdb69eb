/*
 * Lists where an export was started from (the connection tree, a find query or an aggregation
 * query), each with a display title, a description and the licence feature that gates it. Unlike
 * ExportFormat, every constant here has a non-null feature.
 */
package t3.utils.export.options;

import app.utils.Feature;

public enum ExportOrigin {
	CONNECTION_TREE_ITEM(
			"Connection tree item",
			"Export items from the connection tree.",
			Feature.EXPORT_CONNECTION_TREE_ITEM),
	FIND_QUERY(
			"Find query",
			"Export the results of a find query.",
			Feature.EXPORT_FIND_QUERY),
	AGGREGATE_QUERY(
			"Aggregation query",
			"Export the results of an aggregation query.",
			Feature.EXPORT_AGGREGATION_QUERY);

	private final String descriptionTitle;
	private final String descriptionExtra;
	private final Feature appFeature;

	private ExportOrigin(String title, String extra, Feature appFeature) {
		this.descriptionTitle = title;
		this.descriptionExtra = extra;
		this.appFeature = appFeature;
	}


	public String getDescriptionTitle() {
		return descriptionTitle;
	}

	public String getDescriptionExtra() {
		return descriptionExtra;
	}

	public Feature getAppFeature() {
		return appFeature;
	}
}
