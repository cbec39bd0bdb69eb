package app.utils;

/**
 * The MongoDB shells that a help entry of the shell's completion may be limited to: the legacy
 * shell ("mongo") and the current one ("mongosh").
 */
public enum DatabaseProduct {
    /**
     * Matched against the list of a HelpEntry; an entry without a list admits every shell.
     */
    MONGO,
    MONGOSH
}
