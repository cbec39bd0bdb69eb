/*
 * Builds ExportOptions presets for four contexts (find, aggregation, cursor and selection), each
 * switching on only the sources that context supports. The suppliers query LicenseState each time
 * they are called rather than once, so a licence change is seen the next time they are evaluated.
 */
package t3.utils.export.options;

import app.utils.Feature;
import app.utils.LicenseState;

public class ExportOptionsFactory {

	public static ExportOptions createFindOptions() {
		ExportOptions options = new ExportOptions();

		// Find and aggregation differ only in which feature gates the query source; both use the
		// same feature for the entire collection.
		options.queryEnabled = () -> LicenseState.hasFeature(Feature.EXPORT_FIND_QUERY);
		options.entireCollectionEnabled = () -> LicenseState.hasFeature(Feature.EXPORT_ENTIRE_COLLECTION);

		return options;
	}

	public static ExportOptions createAggregationOptions() {
		ExportOptions options = new ExportOptions();

		options.entireCollectionEnabled = () -> LicenseState.hasFeature(Feature.EXPORT_ENTIRE_COLLECTION);
		options.queryEnabled = () -> LicenseState.hasFeature(Feature.EXPORT_AGGREGATION_QUERY);

		return options;
	}

	public static ExportOptions createCursorOptions() {
		ExportOptions options = new ExportOptions();

		options.cursorEnabled = () -> LicenseState.hasFeature(Feature.EXPORT_CURRENT_CURSOR);

		return options;
	}

	/**
	 * Selection exports allow the current cursor and the selected documents, while the
	 * entire-collection and query suppliers keep their false defaults.
	 */
	public static ExportOptions createSelectionOptions() {
		ExportOptions options = new ExportOptions();

		options.cursorEnabled = () -> LicenseState.hasFeature(Feature.EXPORT_CURRENT_CURSOR);
		options.selectedDocsEnabled = () -> LicenseState.hasFeature(Feature.EXPORT_SELECTED_DOCUMENTS);

		return options;
	}
	
}
