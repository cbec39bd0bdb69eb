/*
 * A fixed set of delimiter characters, each paired with a display label; the tab label spells out
 * the backslash escape rather than holding a literal tab.
 */
package app.utils.export.formatoptions;

public enum Delimiter
	{
	COMMA( ',', "Comma (,)" ),
	SEMICOLON( ';', "Semicolon (;)" ),
	TAB( '\t', "Tab (\\t)" ),
	SPACE( ' ', "Space ( )" ),
	DOT( '.', "Dot (.)" ),
	AMPERSAND( '&', "Ampersand (&)" ),
	DASH( '-', "Dash (-)" ),
	SLASH( '/', "Slash (/)" );

	private final char delimiter;
	private final String description;

	Delimiter( char delimiter, String description )
		{
		this.delimiter = delimiter;
		this.description = description;
		}

	public char getDelimiter()
		{
		return delimiter;
		}

	public String getDescription()
		{
		return description;
		}
	}
