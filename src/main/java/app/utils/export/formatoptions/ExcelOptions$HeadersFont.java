/*
 * Header font styles for spreadsheet export; BOLD_ITALIC answers true to both italicFont and
 * boldFont, and NONE answers false to both.
 */
package app.utils.export.formatoptions;

import java.util.EnumSet;

import app.utils.ColumnKind;

public enum ExcelOptions$HeadersFont implements ColumnKind
	{
	NONE( "none" ),
	BOLD( "bold" ),
	ITALIC( "italic" ),
	BOLD_ITALIC( "bold_italic" );

	private final String description;

	ExcelOptions$HeadersFont( String description )
		{
		this.description = description;
		}

	public String getDescription()
		{
		return description;
		}

	public boolean italicFont()
		{
		return this == ITALIC || this == BOLD_ITALIC;
		}

	public boolean boldFont()
		{
		return this == BOLD || this == BOLD_ITALIC;
		}

	/**
	 * Matches the lowercase label, e.g. "bold_italic"; any other string throws
	 * NoSuchElementException.
	 */
	public static ExcelOptions$HeadersFont fromString( String s )
		{
		return EnumSet.allOf( ExcelOptions$HeadersFont.class ).stream().filter( e -> e.getDescription().equals( s ) ).findAny().orElseThrow();
		}

	@Override public String toString()
		{
		return getDescription();
		}
	}
