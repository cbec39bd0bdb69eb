/*
 * Describes a kind of script by a display name and an ordered capability list. Two types are equal
 * when both the name and the list match.
 */
package app.utils;

import java.util.Arrays;

public class ScriptType {
	/**
	 * FIND_SCRIPT, AGGREGATION_SCRIPT and MAP_REDUCE_SCRIPT have the same capabilities as
	 * JAVASCRIPT, in the same order, so only their names keep them unequal.
	 */
	public static final ScriptType SQL_SCRIPT = new ScriptType("SQL",
			ScriptFeature.SQL, ScriptFeature.EXECUTE, ScriptFeature.SAVE);
	public static final ScriptType JAVASCRIPT = new ScriptType("JavaScript",
			ScriptFeature.JAVASCRIPT, ScriptFeature.EXECUTE, ScriptFeature.SAVE);
	public static final ScriptType FIND_SCRIPT = new ScriptType("Find Script",
			ScriptFeature.JAVASCRIPT, ScriptFeature.EXECUTE, ScriptFeature.SAVE);
	public static final ScriptType AGGREGATION_SCRIPT = new ScriptType("Aggregation Script",
			 ScriptFeature.JAVASCRIPT, ScriptFeature.EXECUTE, ScriptFeature.SAVE);
	public static final ScriptType MAP_REDUCE_SCRIPT = new ScriptType("Map-Reduce Script",
			ScriptFeature.JAVASCRIPT, ScriptFeature.EXECUTE, ScriptFeature.SAVE);

	private String name;
	private ScriptFeature[] capabilities;

	public ScriptType(String name, ScriptFeature... capabilities) {
		this.name = name;
		this.capabilities = capabilities;
	}

	public String getName() {
		return name;
	}

	public ScriptFeature[] getCapabilities() {
		return capabilities;
	}

	/**
	 * Capability order matters: the same capabilities listed in another order make two types
	 * unequal. A null name matches only another null name.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ScriptType)) return false;

		ScriptType that = (ScriptType) o;

		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		return Arrays.equals(capabilities, that.capabilities);

	}

	/**
	 * Uses the same two fields as equals, so equal types hash alike and work as map keys.
	 */
	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + Arrays.hashCode(capabilities);
		return result;
	}
}
