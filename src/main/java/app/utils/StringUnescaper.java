package app.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

class StringUnescaper {

	static final Map escapeMap = new HashMap<String, Character>();
	private final StringBuilder result;
	private String remaining;

	static {
		escapeMap.put( "\\b", '\b' );
		escapeMap.put( "\\f", '\f' );
		escapeMap.put( "\\n", '\n' );
		escapeMap.put( "\\r", '\r' );
		escapeMap.put( "\\t", '\t' );
		escapeMap.put( "\\v", '\u000b' );
		escapeMap.put( "\\0", '\0' );
		escapeMap.put( "\\'", '\'' );
		escapeMap.put( "\\\"", '\"' );
		escapeMap.put( "\\\\", '\\' );
	}

	public StringUnescaper(String remaining) {
		this.remaining = remaining;
		result = new StringBuilder();
	}

	public String unescape(){
		while( !remaining.isEmpty() ){
			unescapeNext();
		}
		return result.toString();
	}

	private void unescapeNext(){

		Matcher octalMatcher = QueryTextUtils.OCTAL_ESCAPE.matcher( remaining );
		if( octalMatcher.matches() ){
			String octalEscapeMatch = octalMatcher.group( 1 );
			result.append( ( char ) Integer.parseInt( octalEscapeMatch, 8 ) );
			remaining = remaining.substring( octalMatcher.end( 1 ) );
			return;
		}

		Matcher hexMatcher = QueryTextUtils.HEX_ESCAPE.matcher( remaining );
		if( hexMatcher.matches() ){
			String unicodeEscapeMatch = hexMatcher.group( 1 );
			result.append( ( char ) Integer.parseInt( unicodeEscapeMatch, 16 ) );
			remaining = remaining.substring( hexMatcher.end( 1 ) );
			return;
		}

		Matcher unicodeMatcher = QueryTextUtils.UNICODE_ESCAPE.matcher( remaining );
		if( unicodeMatcher.matches() ){ 
			String unicodeEscapeMatch = unicodeMatcher.group( 1 );
			result.append( ( char ) Integer.parseInt( unicodeEscapeMatch, 16 ) );
			remaining = remaining.substring( unicodeMatcher.end( 1 ) );
			return;
		}

		for( Map.Entry<String, Character> entry : ( Set<Map.Entry<String, Character>> )  escapeMap.entrySet() ){
			String targetSequence = entry.getKey();
			Character operator = entry.getValue();
			if( remaining.startsWith( targetSequence ) ){
				result.append( operator );
				remaining = remaining.substring( targetSequence.length() );
				return;
			}
		}
	
		if( remaining.startsWith( "\\" ) ){
			remaining = remaining.substring( 1 );
			return; // escaped but not tabulated character
		}

		result.append( remaining.charAt( 0 ) );
		remaining = remaining.substring( 1 );
	}

}
