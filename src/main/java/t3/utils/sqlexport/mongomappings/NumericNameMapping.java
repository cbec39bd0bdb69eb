package t3.utils.sqlexport.mongomappings;

/**
 * Checks the names of the children of an array mapped to columns: only array positions
 * ("0", "1", ...) are allowed.
 */
public class NumericNameMapping extends MappingMatcher {
	public static final MappingPlaceholder NOT_NUMERIC = new MappingPlaceholder();
	
	public NumericNameMapping(ArrayMapping c) {
		super(c);
	}
	
	@Override
	protected MappingPlaceholder resolveFallback(TableElement mapping, TableElement candidate) {
		String name = candidate.getField().getName();
		try {
			// Only a canonical non-negative integer matches: "7" matches, while "-7", "07" and
			// "+7" do not.
			if(!name.equals(Integer.toString(Math.abs(Integer.parseInt(name))))) {
				return NOT_NUMERIC;
			}
		} catch(NumberFormatException ex) {
			return NOT_NUMERIC;
		}

		return UNRESOLVED;
	}
}
