/*
 * Enumerates the export targets offered to the user, pairing each with a short title, a longer
 * description and the licence feature that gates it. Callers read these through the three getters;
 * the enum holds no other behaviour.
 */
package t3.utils.export.options;

import app.utils.Feature;
import app.utils.LicenseState;

public enum ExportFormat {
	JSON(
		"JSON",
		"Export to a JSON file.",
		Feature.EXPORT_TO_JSON),

	CSV(
		"CSV",
		"Export to a CSV file. It is a general and simple human-readable file format used to store tabular data. It does not store any type information.",
		Feature.EXPORT_TO_CSV),
	
	EXCEL(
		"Excel",
		"Export to an Excel file.",
		Feature.EXPORT_TO_EXCEL),
	
	SQL(
		"SQL",
		"Export to a SQL file that can be imported with common SQL tools - for instance, via a SQL command line shell.",
		Feature.SQL_EXPORT),
	
	/**
	 * MONGODUMP is the only constant whose feature is null, so code reading getAppFeature must
	 * handle null rather than assume every format is gated. Its description is built when the
	 * class loads, from whatever LicenseState.getAppName() returns at that moment.
	 */
	MONGODUMP(
		"BSON - mongodump",
		"Export with mongodump, a binary format that will perform a full export, including indexes and other collection/view metadata. It is\n" 
		+ "lossless and supports full restoration of a server, database, collection or view. The export is performed using MongoDB's\n"
		+ "'mongodump' and can be restored by both " + LicenseState.getAppName() + " and MongoDB's 'mongorestore' command line tool.\n"
		+ "Note: In case of a view (MongoDB 3.4+), only the view's definition is exported (unless data is explicitly included in the export).",
		null),

	COLLECTION(
		"To another collection",
		"Export to another collection.",
		Feature.EXPORT_TO_ANOTHER_COLLECTION);
	
	/**
	 * Title is the short label; extra is the longer explanatory text shown with it.
	 */
	private final String descriptionTitle;
	private final String descriptionExtra;
	private final Feature appFeature;
	
	private ExportFormat(String title, String extra, Feature appFeature) {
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
