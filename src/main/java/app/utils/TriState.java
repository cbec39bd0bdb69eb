/*
 * Three-valued logic with MIDDLE as the undetermined state, converting to and from nullable
 * Booleans, where null maps to MIDDLE.
 */
package app.utils;

public enum TriState{
  TRUE,
  MIDDLE,
  FALSE;

  public static TriState fromBoolean( Boolean bool ){  
    return bool == null ? MIDDLE : ( bool ? TRUE : FALSE );
	}

	public Boolean toBoolean(){
    return this == TRUE ? Boolean.TRUE : ( this == FALSE ? Boolean.FALSE : null ); 
	}

	/**
	 * Combines by agreement rather than logical AND, e.g. TRUE.and(FALSE) gives MIDDLE; a null
	 * operand is ignored, and MIDDLE on either side gives MIDDLE.
	 */
	public TriState and( TriState other ){
		if( other == null ){
			return this;
		} 
		if( this == MIDDLE || other == MIDDLE ){
			return MIDDLE;
		}
		if( this == FALSE && other == FALSE ){
			return FALSE;
		}
		if( this == TRUE && other == TRUE ){
			return TRUE;
		}
		return MIDDLE;
	}

	public static TriState and( TriState a, TriState b ){
		// A null a returns b as is, even when b is also null.
		return a == null ? b : a.and( b );
	}
}
