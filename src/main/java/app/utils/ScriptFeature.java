package app.utils;

/**
 * What a kind of script ({@link ScriptType}) can do or is written in.
 */
public enum ScriptFeature {
    /**
     * SQL and JAVASCRIPT name the language; EXECUTE and SAVE name actions.
     */
    SQL, JAVASCRIPT, EXECUTE, SAVE
}
