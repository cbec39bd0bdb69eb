/*
 * Maps display labels to Apache POI horizontal alignments for spreadsheet cells. The label is also
 * toString and the string that fromString matches, so settings and maps store the label rather
 * than the constant name.
 */
package app.utils.export.formatoptions;

import java.util.EnumSet;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

import app.utils.ColumnKind;

public enum ExcelOptions$AlignmentStrategy implements ColumnKind
	{
	ALIGN_LEFT( "Left", HorizontalAlignment.LEFT ),
	ALIGN_CENTER( "Center", HorizontalAlignment.CENTER ),
	ALIGN_RIGHT( "Right", HorizontalAlignment.RIGHT );

	private final String description;
	private final HorizontalAlignment alignment;

	ExcelOptions$AlignmentStrategy( String description, HorizontalAlignment alignment )
		{
		this.description = description;
		this.alignment = alignment;
		}

	public String getDescription()
		{
		return description;
		}

	public HorizontalAlignment getAlignment()
		{
		return alignment;
		}

	/**
	 * The match is exact and case-sensitive; an unknown label, or null, matches no constant and
	 * orElseThrow raises NoSuchElementException.
	 */
	public static ExcelOptions$AlignmentStrategy fromString( String s )
		{
		return EnumSet.allOf( ExcelOptions$AlignmentStrategy.class ).stream().filter( e -> e.getDescription().equals( s ) ).findAny().orElseThrow();
		}

	@Override public String toString()
		{
		return getDescription();
		}
	}
