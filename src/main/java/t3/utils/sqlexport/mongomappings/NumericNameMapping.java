package t3.utils.sqlexport.mongomappings;

public class NumericNameMapping extends NameMatcher {
	public static final MatchResult NOT_NUMERIC = new MatchResult();
	
	public NumericNameMapping(ArrayToColumnsMapping c) {
		super(c);
	}
	
	@Override
	protected MatchResult matchFieldName(MongoMapping mapping, MongoMapping candidate) {
		String name = candidate.getInfo().getName();
		try {
			// Only a canonical non-negative integer matches: "7" matches, while "-7", "07" and
			// "+7" do not.
			if(!name.equals(Integer.toString(Math.abs(Integer.parseInt(name))))) {
				return NOT_NUMERIC;
			}
		} catch(NumberFormatException ex) {
			return NOT_NUMERIC;
		}

		return MATCH;
	}
}
