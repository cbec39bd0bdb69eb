/*
 * Spreadsheet formats identified by their file extension, which is also their toString and the key
 * that fromString matches.
 */
package app.utils.export.formatoptions;

import java.util.EnumSet;

import app.utils.ColumnKind;

public enum ExcelOptions$ExcelFormat implements ColumnKind
	{
	XLSX( ".xlsx" ),
	XLS( ".xls" );

	final String extension;

	ExcelOptions$ExcelFormat( String extension )
		{
		this.extension = extension;
		}

	public static ExcelOptions$ExcelFormat fromString( String s )
		{
		// Expects the extension with its dot, e.g. ".xls"; "xls" or "XLS" throws
		// NoSuchElementException.
		return EnumSet.allOf( ExcelOptions$ExcelFormat.class ).stream().filter( e -> e.extension.equals( s ) ).findAny().orElseThrow();
		}

	@Override public String toString()
		{
		return extension;
		}

	// replaces a trailing .xls or .xlsx with the extension of the given format
	public static String changePathExtension(String path, ExcelOptions$ExcelFormat newFormat) {
		// For example, "report.xlsx" with XLS becomes "report.xls". The pattern is anchored at the
		// end and case-sensitive, so "report.XLSX" or a path with no such ending comes back
		// unchanged.
		return path.replaceAll("\\.xls[x]?$", newFormat.extension);
	}
	}
